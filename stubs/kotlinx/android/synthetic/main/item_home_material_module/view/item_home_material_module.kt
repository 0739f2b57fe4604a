// Stands in for the view properties that the Kotlin Android Extensions compiler plugin (no
// longer available) made for the item_home_material_module layout: plain findViewById extension properties.
package kotlinx.android.synthetic.main.item_home_material_module.view

import android.view.View
import android.widget.TextView
import com.elrovio.home.InnerRecyclerView
import com.renvozo.beautyplusme.R

val View.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val View.rvMaterial: InnerRecyclerView get() = findViewById(R.id.rvMaterial)
