/*
 * Reuses the collection ranking plugin and changes only the query key and how rows map to entries.
 */
package kd.scmc.mobsm.plugin.form.saleanalysis;

import java.util.List;

import kd.bos.algo.DataSet;
import kd.scmc.mobsm.common.entity.salesanalysisentity.SalPerfRankEntry;

/**
 * 销售业绩-销售业绩排行榜插件：按业务员销售金额排行，搜索、排序、“其他”排最后沿用回款排行榜
 */
public class SalesPerfRankPlugin extends SalesCollectionRankPlugin {

    public SalesPerfRankPlugin() {
        // Sets the parent's QUERY_KEY field to this ranking's key.
        QUERY_KEY = "salperfrank";
    }

    /**
     * 销售金额已是本位币：按回款排行的字段名取出，结算币别即本位币，不再折算
     *
     * @param salPerfRank
     */
    @Override
    protected List<SalPerfRankEntry> setEntryInfo(DataSet salPerfRank) {
        // Renames columns to the names the parent's mapping reads: currency is copied into
        // settlecurrency, and curtotalallamount becomes receiptamount.
        return super.setEntryInfo(salPerfRank.select("operator, operatorname, currency, currency as settlecurrency, curtotalallamount as receiptamount"));
    }
}
