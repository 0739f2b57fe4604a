// Stands in for the view properties that the Kotlin Android Extensions compiler plugin (no
// longer available) made for the item_home_banner_module layout: plain findViewById extension properties.
package kotlinx.android.synthetic.main.item_home_banner_module.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.renvozo.beautyplusme.R

val View.fl_root: FrameLayout get() = findViewById(R.id.fl_root)
val View.ivBanner: ImageView get() = findViewById(R.id.ivBanner)
