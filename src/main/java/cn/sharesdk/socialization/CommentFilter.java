/*
 * Gathers RegularFilterList rule groups through the nested Builder, whose build() passes a
 * snapshot list to the private constructor.
 */
package cn.sharesdk.socialization;

import cn.sharesdk.socialization.component.RegularFilterList;

import java.util.ArrayList;

/** 评论过滤器，持有本地过滤规则列表 */
public class CommentFilter {
    private final ArrayList<RegularFilterList> filterLists;

    private CommentFilter(ArrayList<RegularFilterList> filterLists) {
        this.filterLists = filterLists;
    }

    /** 过滤器构建类 */
    public static class Builder {
        private final ArrayList<RegularFilterList> filterLists = new ArrayList<RegularFilterList>();

        /** 添加一组过滤规则 */
        public Builder append(RegularFilterList filterList) {
            filterLists.add(filterList);
            return this;
        }

        public CommentFilter build() {
            // Copies the list, so appending to this Builder after build() leaves filters already
            // built unchanged.
            return new CommentFilter(new ArrayList<RegularFilterList>(filterLists));
        }
    }
}
