/*
 * Runs the mobile detail page for one sales order entry row and registers the sales
 * property-change handler. It binds a fixed set of fields and adds pickers to material and
 * taxrateid. The price-with-tax field is enabled only when the cached pc entity's istax flag is
 * true. The model field is hidden when the chosen material has no model number. The material
 * picker is filtered by bill type, business type and the row's line type, and the tax-rate picker
 * is limited to rates in force on the bill's business date.
 */
package kd.scmc.mobsm.plugin.form.salorderbill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.mobsm.business.helper.MaterialHelper;
import kd.scmc.mobsm.business.helper.SalesChangedHandler;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.common.utils.FormUtils;
import kd.scmc.msmob.plugin.tpl.basetpl.EntryEditTplPlugin;
import kd.scmc.msmob.plugin.tpl.basetpl.IMobBillEditable;

/**
 * 销售订单编辑页行信息
 */
public class SalOrderBillEntryEditPlugin extends EntryEditTplPlugin implements BeforeF7SelectListener , IMobBillEditable, ISalOrderPagePlugin {
	
	public SalOrderBillEntryEditPlugin() {
		// 注册属性变更监听
		super.registerPropertyChangedHandler(new SalesChangedHandler());
	}

	public String getEntryEntity() {
		return "entryentity";
	}

	/**
	 * 首次绑定的字段key
	 */
	private static final String[] MODEL_FIELD_KEYS = new String[] { "material", "settlecurrency", "deliverydate", "amountandtax", "priceandtax", "qty", "taxrateid", "unit", "billid", "pcentitykey",
			"mobentryid" };
	
	/**
	 * These keys get F7 listeners in registerListener; beforeF7Select filters exactly these two.
	 */
	private static final String[] F7_FIELD_KEYS=new String[]{"material","taxrateid"};

	/**
	 * 获取首次绑定的字段key
	 *
	 * @return 字段key
	 */
	public List<String> getFieldKeys() {
		// Arrays.asList returns a fixed-size view over the shared static array, so callers cannot
		// add or remove keys.
		return Arrays.asList(MODEL_FIELD_KEYS);
	}

	@Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        FormUtils.addF7Listener(this, F7_FIELD_KEYS);
    }
	
	
	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		// On open, the tip about a non-tax bill is shown once along with the editability toggle.
		Boolean existTax=existTax();
		setPriceEditable(existTax);
		setTaxTipNotification(existTax);
	}
	
	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		this.setModelNumVisible();
	}
	
	@Override
	protected void goPreviousOrGoNext(String key) {
		super.goPreviousOrGoNext(key);
		this.setModelNumVisible();
		// Moving to another row re-applies editability and model visibility but does not repeat
		// the tax tip.
		Boolean existTax=existTax();
		setPriceEditable(existTax);
	}

	/**
	 * 如果型号为空，就不显示字段
	 */
	private void setModelNumVisible() {
		IFormView view=this.getView();
		IDataModel model=this.getModel();
		DynamicObject material=(DynamicObject) model.getValue("material");
		// The model number is read from the material's master record; with no material, the field
		// is hidden.
		boolean isNotEmptyModelNum=material!=null && StringUtils.isNotEmpty(material.getString("masterid.modelnum"));
		view.setVisible(isNotEmptyModelNum, "model");
	}
	
	/**
	 * 当前单据是否含税
	 * 
	 * @return
	 */
	private Boolean existTax() {
		DynamicObject pcEntity = EntityCacheHelper.getPcEntityFromCache(this);
		// The cached pc entity must exist here, as it is dereferenced without a check.
		return pcEntity.getBoolean("istax");
	}
	
	/**
	 * 值含税单价可编辑
	 * 
	 * @param tax
	 */
	private void setPriceEditable(Boolean tax) {
		// A null flag is treated as not taxed, so the price field is disabled.
		if (Boolean.TRUE.equals(tax)) {
			this.getView().setEnable(Boolean.TRUE, "priceandtax");
		} else {
			this.getView().setEnable(Boolean.FALSE, "priceandtax");
		}
	}
	
	/**
	 * 不含税单提示
	 * 
	 * @param tax
	 */
	private void setTaxTipNotification(Boolean tax) {
		if (!Boolean.TRUE.equals(tax)) {
			this.getView().showTipNotification(ResManager.loadKDString("当前单据不含税，无法修改含税单价。","SalOrderBillEntryEditPlugin_4","scmc-mobsm-form",new Object[0]));
		}
	}
	
	@Override
	public void beforeF7Select(BeforeF7SelectEvent evt) {
		String fieldKey=evt.getProperty().getName();
		ListShowParameter showParameter=(ListShowParameter) evt.getFormShowParameter();
		// The bill type check runs before the switch, so both pickers are blocked when the pc
		// entity has no bill type.
		DynamicObject pcEntity=EntityCacheHelper.getPcEntityFromCache(this);
		DynamicObject billType = pcEntity.getDynamicObject("billtype");	
		if(billType==null) {
			this.getView().showTipNotification(ResManager.loadKDString("无默认单据类型。","SalOrderBillEntryEditPlugin_0","scmc-mobsm-form",new Object[0]));
			evt.setCancel(true);
			return;
		}
		
		switch(fieldKey) {
		case "material":
			//销售组织
			DynamicObject org = (DynamicObject) this.getParentModel().getValue("org");
			if(org==null) {
				this.getView().showTipNotification(ResManager.loadKDString("无默认销售组织。","SalOrderBillEntryEditPlugin_1","scmc-mobsm-form",new Object[0]));
				evt.setCancel(true);
				return ;
			}
			//业务类型 
			DynamicObject bizType=(DynamicObject) this.getParentModel().getValue("biztype");
			if(bizType==null) {
				this.getView().showTipNotification(ResManager.loadKDString("请先选择“业务类型”。","SalOrderBillEntryEditPlugin_2","scmc-mobsm-form",new Object[0]));
				evt.setCancel(true);
				return ;
			}
			
			DynamicObject lineType = null;
			DynamicObjectCollection billEntry = pcEntity.getDynamicObjectCollection(this.getPcEntryName());
			// mobentryid links this mobile row to a pc entry row by primary key; the loop keeps
			// the line type of the row whose id matches.
			Long mobEntryId = (Long) this.getParentModel().getValue("mobentryid");
			for (DynamicObject row : billEntry) {
				Long rowPkValue = (Long) row.getPkValue();
				if (mobEntryId.compareTo(rowPkValue) == 0) {
					lineType = row.getDynamicObject("linetype");
				}
			}
			if (lineType == null) {
				this.getView().showTipNotification(ResManager.loadKDString("无默认行类型。","SalOrderBillEntryEditPlugin_3","scmc-mobsm-form",new Object[0]));
				evt.setCancel(true);
				return;
			}
			List<QFilter> qf = MaterialHelper.getQFilterByLineType((Long) billType.getPkValue(), (Long) bizType.getPkValue(), (Long) lineType.getPkValue(), true);
			if (!qf.isEmpty()) {
				showParameter.getListFilterParameter().getQFilters().addAll(qf);
			}
			break;
		case "taxrateid":
			Date bizDate=  pcEntity.getDate("bizdate");
			List<Long> taxRateList=queryTaxRate(bizDate);
			QFilter filter;
			if(taxRateList.isEmpty()) {
				// The 1=-1 condition matches no record, so the picker lists nothing when no rate
				// applies. setFilter replaces any filter set earlier.
				filter=QFilter.of("1=-1");
			}else {
				filter=new QFilter("id","in", taxRateList);
			}
			showParameter.getListFilterParameter().setFilter(filter);
			break;
		}
	}
	
	/**
	 * 获取有效税率
	 * 
	 * @param bizDate
	 * @return
	 */
	private List<Long>queryTaxRate(Date bizDate){
		// A rate qualifies when it became active on or before bizDate, expires strictly after it
		// or has no expdate, and is enabled. A rate whose expdate equals bizDate is therefore
		// excluded.
		QFilter activeFilter=new QFilter("activedate", "<=",bizDate);
        QFilter expFilter=new QFilter("expdate",">",bizDate);
        QFilter notExpiredFilter=expFilter.or(QFilter.isNull("expdate"));
        activeFilter=activeFilter.and(notExpiredFilter).and(new QFilter("enable","=","1"));
        // Only the id column is loaded, since the list needs primary keys only.
        Map<Object,DynamicObject> bdTaxRate=BusinessDataServiceHelper.loadFromCache("bd_taxrate", "id", new QFilter[] {activeFilter});
        List<Long> taxRateList=new ArrayList<>(bdTaxRate.size());
        if(!bdTaxRate.isEmpty()) {
        	for( Map.Entry<Object, DynamicObject> next:bdTaxRate.entrySet()) {
        		Object pkValue=next.getValue().getPkValue();
        		taxRateList.add((Long)pkValue);
        	}
        }
        return taxRateList;
	}
}
