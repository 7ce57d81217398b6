// Stand-in for the kuep app SDK: collects a top board card (a main figure and a list of figures).
package kd.kuep.capp.sdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TopBoardCardProxy {

    private Map<String, Object> mainData;
    private final List<Map<String, Object>> dataList = new ArrayList<>();

    private static Map<String, Object> item(String title, String value, String titleColor, String valueColor) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("title", title);
        item.put("value", value);
        item.put("titleColor", titleColor);
        item.put("valueColor", valueColor);
        return item;
    }

    public void setMainData(String title, String value, String titleColor, String valueColor) {
        mainData = item(title, value, titleColor, valueColor);
    }

    public void addDataList(String title, String value, String titleColor, String valueColor) {
        dataList.add(item(title, value, titleColor, valueColor));
    }

    /** {mainData: {title, value, ...}, dataList: [{title, value, ...}, ...]} */
    public Map<String, Object> getTopBoardCard() {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("mainData", mainData);
        card.put("dataList", dataList);
        return card;
    }
}
