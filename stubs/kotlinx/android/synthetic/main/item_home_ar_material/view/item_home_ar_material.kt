// Stands in for the view properties that the Kotlin Android Extensions compiler plugin (no
// longer available) made for the item_home_ar_material layout: plain findViewById extension properties.
package kotlinx.android.synthetic.main.item_home_ar_material.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renvozo.beautyplusme.R

val View.ivIcon: ImageView get() = findViewById(R.id.ivIcon)
val View.ivImage: ImageView get() = findViewById(R.id.ivImage)
val View.ivIap: ImageView get() = findViewById(R.id.ivIap)
val View.tvName: TextView get() = findViewById(R.id.tvName)
