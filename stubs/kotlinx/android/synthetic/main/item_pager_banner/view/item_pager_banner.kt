// Stands in for the view properties that the Kotlin Android Extensions compiler plugin (no
// longer available) made for the item_pager_banner layout: plain findViewById extension properties.
package kotlinx.android.synthetic.main.item_pager_banner.view

import android.view.View
import android.widget.ImageView
import com.renvozo.beautyplusme.R

val View.ivImage: ImageView get() = findViewById(R.id.ivImage)
