// Stands in for the view properties that the Kotlin Android Extensions compiler plugin (no
// longer available) made for the activity_id_card layout: plain findViewById extension properties.
package kotlinx.android.synthetic.main.activity_id_card

import android.app.Activity
import com.elrovio.camera.mvp.SimpleFocusView
import com.renvozo.beautyplusme.R
import com.renvozo.library.camera.MTCameraLayout

val Activity.mMTCameraLayout: MTCameraLayout get() = findViewById(R.id.mMTCameraLayout)

val Activity.mFocusView: SimpleFocusView get() = findViewById(R.id.mFocusView)
