// Stand-in for the sales app (kd.scmc.sm): its service for the mobile bill pages (new bill and row defaults, amounts).
package kd.scmc.sm.mservice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class SalService4Mobile {

    /** 新单默认值：业务日期今天，本位币与结算币为组织本位币，汇率1，含税 */
    public DynamicObject createNewData4Mob(DynamicObject bill) {
        bill.set("bizdate", today());
        DynamicObject org = bill.getDynamicObject("org");
        bill.set("currency", org == null ? null : org.get("basecurrency"));
        bill.set("settlecurrency", bill.get("currency"));
        bill.set("exchangerate", BigDecimal.ONE);
        bill.set("istax", Boolean.TRUE);
        bill.set("totalallamount", BigDecimal.ZERO);
        bill.set("curtotalallamount", BigDecimal.ZERO);
        return bill;
    }

    /** 新行默认值：第一个行类型（按编码），结算币，交货日期为业务日期，数量金额为0 */
    public DynamicObject addRow4Mob(DynamicObject bill, String entryKey, List<Long> entryIds) {
        DynamicObjectCollection lineTypes = QueryServiceHelper.query("bd_linetype", "id", new QFilter[0], "number");
        Object lineType = lineTypes.isEmpty() ? null : BusinessDataServiceHelper.loadSingle(lineTypes.get(0).get("id"), "bd_linetype");
        for (DynamicObject row : bill.getDynamicObjectCollection(entryKey)) {
            if (entryIds.contains(row.getPkValue())) {
                row.set("linetype", lineType);
                row.set("settlecurrency", bill.get("settlecurrency"));
                row.set("deliverydate", bill.get("bizdate"));
                for (String key : Arrays.asList("qty", "priceandtax", "amountandtax", "curamountandtax")) {
                    row.set(key, BigDecimal.ZERO);
                }
            }
        }
        return bill;
    }

    /** 物料变化：单位、基本单位取物料的基本单位；数量、含税单价变化：价税合计 = 数量 x 含税单价（本位币乘汇率，2位小数），基本数量 = 数量；再合计表头 */
    public DynamicObject changeValue4Mob(DynamicObject bill, String entryKey, String fieldKey, Object entryId) {
        for (DynamicObject row : bill.getDynamicObjectCollection(entryKey)) {
            if (!String.valueOf(row.getPkValue()).equals(String.valueOf(entryId))) {
                continue;
            }
            if ("material".equals(fieldKey)) {
                DynamicObject material = row.getDynamicObject("material");
                row.set("unit", material == null ? null : material.get("baseunit"));
                row.set("baseunit", row.get("unit"));
            } else if ("qty".equals(fieldKey) || "priceandtax".equals(fieldKey)) {
                BigDecimal amount = money(row.getBigDecimal("qty").multiply(row.getBigDecimal("priceandtax")));
                row.set("amountandtax", amount);
                row.set("curamountandtax", money(amount.multiply(bill.getBigDecimal("exchangerate"))));
                row.set("baseqty", row.getBigDecimal("qty"));
            }
        }
        return sumTotal(bill, entryKey);
    }

    private static BigDecimal money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP);
    }

    /** 删行后重算表头合计 */
    public DynamicObject deleteRow4Mob(DynamicObject bill, String entryKey, List<Long> entryIds) {
        return sumTotal(bill, entryKey);
    }

    private static DynamicObject sumTotal(DynamicObject bill, String entryKey) {
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal curTotal = BigDecimal.ZERO;
        for (DynamicObject row : bill.getDynamicObjectCollection(entryKey)) {
            total = total.add(row.getBigDecimal("amountandtax"));
            curTotal = curTotal.add(row.getBigDecimal("curamountandtax"));
        }
        bill.set("totalallamount", total);
        bill.set("curtotalallamount", curTotal);
        return bill;
    }

    private static Date today() {
        return java.sql.Date.valueOf(java.time.LocalDate.now());
    }
}
