// Stands in for the view properties that the Kotlin Android Extensions compiler plugin (no
// longer available) made for the item_home_small_banner layout: plain findViewById extension properties.
package kotlinx.android.synthetic.main.item_home_small_banner.view

import android.view.View
import android.widget.ImageView
import com.renvozo.beautyplusme.R
import com.renvozo.hwbusinesskit.core.widget.NativeAdView

val View.ivDefaultIcon: ImageView get() = findViewById(R.id.ivDefaultIcon)
val View.nativeAdView: NativeAdView get() = findViewById(R.id.nativeAdView)
val View.ivAdIcon: ImageView get() = findViewById(R.id.ivAdIcon)
