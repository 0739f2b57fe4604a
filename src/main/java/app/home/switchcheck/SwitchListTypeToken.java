/*
 * Subclassing TypeToken captures the generic type Map of String to ArrayList of SwitchBean, so
 * Gson can build typed beans from the switch response.
 */
package app.home.switchcheck;

import com.google.gson.reflect.TypeToken;
import com.renvozo.beautyplusme.home.data.SwitchBean;

import java.util.ArrayList;
import java.util.Map;

class SwitchListTypeToken extends TypeToken<Map<String, ArrayList<SwitchBean>>> {
    final SwitchResponseCallback callback;

    SwitchListTypeToken(SwitchResponseCallback callback) {
        this.callback = callback;
    }
}
