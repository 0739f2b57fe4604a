// Stands in for the view properties that the Kotlin Android Extensions compiler plugin (no
// longer available) made for the item_home_pager_module layout: plain findViewById extension properties.
package kotlinx.android.synthetic.main.item_home_pager_module.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elrovio.widget.PointIndicatorView
import com.renvozo.beautyplusme.R

val View.rvPager: RecyclerView get() = findViewById(R.id.rvPager)
val View.idvPager: PointIndicatorView get() = findViewById(R.id.idvPager)
