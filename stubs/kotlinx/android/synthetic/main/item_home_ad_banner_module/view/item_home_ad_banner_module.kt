// Stands in for the view properties that the Kotlin Android Extensions compiler plugin (no
// longer available) made for the item_home_ad_banner_module layout: plain findViewById extension properties.
package kotlinx.android.synthetic.main.item_home_ad_banner_module.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.renvozo.beautyplusme.R
import com.renvozo.hwbusinesskit.core.widget.NativeAdView
import com.renvozo.ratiorelativelayout.RatioRelativeLayout

val View.rootContainer: RelativeLayout get() = findViewById(R.id.rootContainer)
val View.contentContainer: RatioRelativeLayout get() = findViewById(R.id.contentContainer)
val View.nativeAdView: NativeAdView get() = findViewById(R.id.nativeAdView)
val View.ivContent: ImageView get() = findViewById(R.id.ivContent)
val View.ivAdBg: ImageView get() = findViewById(R.id.ivAdBg)
val View.ivMask: ImageView get() = findViewById(R.id.ivMask)
val View.tvAppWallTitle: TextView get() = findViewById(R.id.tvAppWallTitle)
val View.ivAdTopLeft: ImageView get() = findViewById(R.id.ivAdTopLeft)
val View.ivAdIcon: ImageView get() = findViewById(R.id.ivAdIcon)
