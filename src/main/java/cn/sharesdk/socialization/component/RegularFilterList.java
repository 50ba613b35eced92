/*
 * Two lists appended separately; nothing here ties their lengths together, so index pairing
 * depends on callers adding one regular per code, in order.
 */
package cn.sharesdk.socialization.component;

import java.util.ArrayList;

/** 正则过滤规则列表，第i条规则对应第i个过滤码 */
public class RegularFilterList {
    private final ArrayList<String> regulars = new ArrayList<String>();
    private final ArrayList<Integer> filterCodes = new ArrayList<Integer>();

    public void addRegular(String regular) {
        regulars.add(regular);
    }

    public void addFilterCode(int filterCode) {
        filterCodes.add(filterCode);
    }
}
