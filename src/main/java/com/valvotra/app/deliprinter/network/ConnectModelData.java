/*
 * Keeps one shared table of printer models, each pairing a match string, a network name and a
 * model number, and maps a model name to its number. getInstance builds and fills the table on
 * first use; getModelNum and getModelArrayTBL then read that same list.
 */
package com.valvotra.app.deliprinter.network;

import java.util.ArrayList;

public class ConnectModelData {
    public static ConnectModelData instance = null;

    public class ModelData {
        private String modelStr;
        private String modelSsid;
        private int modelNo;

        public ModelData(String modelStr, String modelSsid, int modelNo) {
            this.modelStr = modelStr;
            this.modelSsid = modelSsid;
            this.modelNo = modelNo;
        }

        public String get_ModelStr() {
            return modelStr;
        }

        public String get_ModelSsid() {
            return modelSsid;
        }

        public int get_ModelNo() {
            return modelNo;
        }

    }

    ArrayList<ModelData> modelData = null;

    /**
     * The first call creates the object and runs initialize, so the list exists before any lookup;
     * later calls return the same object.
     */
    public static ConnectModelData getInstance() {
        if (instance == null) {
            instance = new ConnectModelData();
            instance.initialize();
        }
        return instance;
    }

    /**
     * Each call replaces the list with these three entries.
     */
    public void initialize() {
        modelData = new ArrayList<ModelData>();
        modelData.add(new ModelData("MULTI", "FUNAI_MULTI", 1));
        modelData.add(new ModelData("M1000", "DELI_M1000", 1));
        modelData.add(new ModelData("X10", "DELI_X10", 1));
    }

    /**
     * Returns the number of the first entry whose match string occurs anywhere in model, ignoring
     * case, so "Deli-x10 Pro" contains "x10" and gives 1. A null model or no match gives -1, and
     * table order decides ties.
     */
    public int getModelNum(String model) {
        if (model != null) {
            for (int i = 0; i < modelData.size(); i++) {
                ModelData data = modelData.get(i);
                if (model.toLowerCase().indexOf(data.get_ModelStr().toLowerCase()) != -1) {
                    return data.get_ModelNo();
                }
            }
        }

        return -1;
    }

    public ArrayList<ModelData> getModelArrayTBL() {
        return modelData;
    }

}
