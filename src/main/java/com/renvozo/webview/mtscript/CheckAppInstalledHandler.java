/*
 * Reads the package list from the parsed model, has the script check which packages are installed,
 * and posts the resulting list back to the page under the request's handler id.
 */
package com.renvozo.webview.mtscript;

import java.util.ArrayList;
import java.util.List;

class CheckAppInstalledHandler extends ScriptCommand.ModelCallback<MTCommandCheckAppInstalledScript.Model> {

    final MTCommandCheckAppInstalledScript script;

    CheckAppInstalledHandler(MTCommandCheckAppInstalledScript script, Class<MTCommandCheckAppInstalledScript.Model> modelClass) {
        script.super(modelClass);
        this.script = script;
    }

    @Override
    public void onModelParsed(MTCommandCheckAppInstalledScript.Model model) {
        @SuppressWarnings("ConstantConditions") final List<String> packages = model.packages;
        // A null or empty list returns before any script is evaluated, so the page gets no reply
        // in that case.
        if (packages == null || packages.size() <= 0) {
            return;
        }
        ArrayList<Integer> checkedPackages = script.checkInstalled(model.packages);
        script.evaluateScript(script.buildResultScript(script.getHandler(), checkedPackages));
    }
}
