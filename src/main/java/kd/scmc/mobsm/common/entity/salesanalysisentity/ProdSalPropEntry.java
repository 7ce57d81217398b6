/*
 * Holds one material's line in a product sales share breakdown: the material's id, number, name
 * and model, the quantity with its unit, the amount with its currency, and the share. Values are
 * stored as given and nothing is computed here.
 */
package kd.scmc.mobsm.common.entity.salesanalysisentity;

import java.math.BigDecimal;

/**
 * 产品销售占比明细
 */
public class ProdSalPropEntry {

    /** 物料ID */
    private Long material;
    /** 物料编码 */
    private String materialNum;
    /** 物料名称 */
    private String materialName;
    /** 规格型号 */
    private String model;
    /** 销售数量 */
    private BigDecimal qty;
    /** 销售单位ID */
    private Long unit;
    /** 销售金额 */
    private BigDecimal amount;
    /** 币别ID */
    private Long currency;
    /** 销售占比 */
    private BigDecimal rate;

    public Long getMaterial() {
        return material;
    }

    public void setMaterial(Long material) {
        this.material = material;
    }

    public String getMaterialNum() {
        return materialNum;
    }

    public void setMaterialNum(String materialNum) {
        this.materialNum = materialNum;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * The quantity is in the unit held by unit, so quantities in different units cannot be
     * compared without conversion.
     */
    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public Long getUnit() {
        return unit;
    }

    public void setUnit(Long unit) {
        this.unit = unit;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Long getCurrency() {
        return currency;
    }

    public void setCurrency(Long currency) {
        this.currency = currency;
    }

    /**
     * The share is set from outside, not derived here from amount, and this class fixes no scale
     * or range for it.
     */
    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }
}
