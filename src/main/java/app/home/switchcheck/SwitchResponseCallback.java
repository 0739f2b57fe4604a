/*
 * Handles the switch-config HTTP reply for SwitchUpdateChecker on OkHttp's callback thread, not on
 * the UI thread.
 */
package app.home.switchcheck;

import com.elrovio.net.ResponseChecker;
import com.google.gson.Gson;
import com.renvozo.beautyplusme.home.data.SwitchBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class SwitchResponseCallback implements Callback {
    final SwitchUpdateChecker checker;

    SwitchResponseCallback(SwitchUpdateChecker checker) {
        this.checker = checker;
    }

    /**
     * Failures are ignored, so switch values stored earlier stay unchanged.
     */
    public void onFailure(Call call, IOException e) {
    }

    public void onResponse(Call call, Response response) throws IOException {
        // The body is read once as a string and used only if ResponseChecker accepts it. A null
        // map or a missing "switch" list ends the call quietly.
        String body = response.body().string();
        if(ResponseChecker.isValid(body)) {
            try {
                Map switchMap = (Map)(new Gson()).fromJson(body, (new SwitchListTypeToken(this)).getType());
                if(switchMap == null) {
                    return;
                }

                ArrayList switchList = (ArrayList)switchMap.get("switch");
                if(switchList == null) {
                    return;
                }

                Iterator iterator = switchList.iterator();

                while(iterator.hasNext()) {
                    SwitchBean bean = (SwitchBean)iterator.next();
                    this.checker.applySwitch(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
