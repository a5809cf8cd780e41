/*
 * Fills a table that maps device model strings to float factors once, then looks up the current
 * Build.MODEL in it.
 */
package com.ElvoTra.AudioProcess;

import android.os.Build;

import java.util.HashMap;

public class DeviceFactor {
    private static HashMap<String, Float> modelFactors;
    
    public static void loadModelFactor() {
        // Later calls return at once, so the table is filled only on the first call.
        if (modelFactors != null) {
            return;
        }
        modelFactors = new HashMap<String, Float>();
        modelFactors.put("HUAWEI G750-T01", 0.25f);
        modelFactors.put("M351", 0.25f);
        modelFactors.put("NX403A", 0.25f);
        modelFactors.put("Coolpad8198T", 0.5f);
        modelFactors.put("Coolpad8750", 0.25f);
        
        
        Object factor = modelFactors.get(Build.MODEL);
        if (factor != null) {
            Float.parseFloat(factor.toString());
        }
    }
}
