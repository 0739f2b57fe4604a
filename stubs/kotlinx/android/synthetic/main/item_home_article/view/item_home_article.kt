// Stands in for the view properties that the Kotlin Android Extensions compiler plugin (no
// longer available) made for the item_home_article layout: plain findViewById extension properties.
package kotlinx.android.synthetic.main.item_home_article.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renvozo.beautyplusme.R

val View.ivImage: ImageView get() = findViewById(R.id.ivImage)
val View.tvTile: TextView get() = findViewById(R.id.tvTile)
val View.tvSummary: TextView get() = findViewById(R.id.tvSummary)
