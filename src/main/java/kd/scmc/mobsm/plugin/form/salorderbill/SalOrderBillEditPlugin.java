/*
 * Drives the mobile sales order edit page on top of the push-target bill template. The constructor
 * plugs sales handlers into the template for property changes, row deletes and row adds. When a
 * new bill opens, the backing entity (the pc entity) is filled with org, default bill type,
 * business type, creator, operator and fixed defaults, and is then handed to the remote sales
 * service. A first entry row is then created in both the pc entity and the mobile entry list,
 * linked through mobentryid. The business-type picker is limited to types allowed for the default
 * bill type. After save the bill number is written back and a modify lock may be taken; after
 * submit the page is reloaded from the cached pc entity.
 */
package kd.scmc.mobsm.plugin.form.salorderbill;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bd.sbd.enums.EnableStatusEnum;
import kd.bd.sbd.enums.OperatorGrpTypeEnum;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.MutexHelper;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.mpscmm.msbd.business.helper.BizTypeHelper;
import kd.mpscmm.msbd.common.enums.BizCloseStatusEnum;
import kd.scmc.mobsm.business.helper.SalesAddRowHandler;
import kd.scmc.mobsm.business.helper.SalesChangedHandler;
import kd.scmc.mobsm.business.helper.SalesDeleteHandler;
import kd.scmc.msmob.business.helper.DataSourceConfigHelper;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.business.helper.change.DataSourceHelper;
import kd.scmc.msmob.common.enums.BillStatusEnum;
import kd.scmc.msmob.plugin.tpl.basetpl.IMobBillEditable;
import kd.scmc.msmob.plugin.tpl.basetpl.MobPushTargetBillInfoPlugin;

/**
 * 销售订单编辑页
 */
public class SalOrderBillEditPlugin extends MobPushTargetBillInfoPlugin implements ISalOrderPagePlugin, IMobBillEditable, BeforeF7SelectListener {

	/**
	 * The handlers are registered in the constructor so the template holds them before any form
	 * event fires.
	 */
	public SalOrderBillEditPlugin() {
		// 注册属性变更监听
		super.registerPropertyChangedHandler(new SalesChangedHandler());
		// 注册分录行删除、新增监听
		super.registerEntryRowDeletedHandler(new SalesDeleteHandler());
		super.registerEntryRowAddedHandler(new SalesAddRowHandler());
	}

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		//注册业务类型F7监听
		BasedataEdit bizType = this.getControl("biztype");
		// The null check lets the plugin run on a layout that has no biztype field.
		if (bizType != null) {
			bizType.addBeforeF7SelectListener(this);
		}
	}

	public String getEntryFormKey() {
		return getEntryEditFormKey(getEntryEntity());
	}

	public String getViewFormId() {
		return getBillViewFormKey();
	}

	@Override
	protected void initDataOfNewPcEntity(DynamicObject newPcEntity) {
		super.initDataOfNewPcEntity(newPcEntity);
		IDataModel model = this.getModel();
		String pcEntityKey = this.getPcEntityKey();
		MobileFormShowParameter param = (MobileFormShowParameter) this.getView().getFormShowParameter();
		// An org passed by the caller as the custom param orgid wins; otherwise the request
		// context's current org is used.
		Object orgId = param.getCustomParam("orgid");
		if (orgId == null) {
			orgId = RequestContext.get().getOrgId();
		}
		// The org must be in the model before initOperatorAndGroup runs, because that method reads
		// it back from the model and dereferences it.
		model.setValue("org", orgId);
		// This copies the value the model holds after setValue, not the raw id, so the entity gets
		// the same org the page shows.
		newPcEntity.set("org", this.getModel().getValue("org"));

		newPcEntity.set("billstatus", BillStatusEnum.SAVE.getValue());
		DynamicObject billType = queryDefaultBillType();
		newPcEntity.set("billtype", billType);
		// With no default bill type, the business type is left null on both the entity and the
		// model.
		DynamicObject bizType = billType == null ? null : BizTypeHelper.getDefaultBizTypeObject(pcEntityKey, (Long) billType.getPkValue(), "sm_billtypeparam");
		newPcEntity.set("biztype", bizType);
		model.setValue("biztype", bizType);

		// 制单人
		long userId = UserServiceHelper.getCurrentUserId();
		model.setValue("creator", userId);
		newPcEntity.set("creator", model.getValue("creator"));
		//操作员 操作员组
		initOperatorAndGroup(newPcEntity, userId);
		
		// These are fixed starting values: today's exchange-rate date, credit payment, unclosed,
		// change status A and version 1. They are set before the remote createNewData4Mob call so
		// that the service sees them.
		newPcEntity.set("exratedate", new Date());
		newPcEntity.set("paymode", "CREDIT");
		newPcEntity.set("closestatus", BizCloseStatusEnum.UNCLOSE.getValue());
		newPcEntity.set("changestatus", "A");
		newPcEntity.set("version", "1");
		//调用销售服务初始化新单数据
		DispatchServiceHelper.invokeBizService("scmc", "sm", "SalService4Mobile", "createNewData4Mob", new Object[] { newPcEntity });

	}

	@Override
	protected void newDefaultEntryRow(DynamicObject newPcEntity) {
		super.newDefaultEntryRow(newPcEntity);
		IDataModel model = this.getModel();
		// The mobile entry key is mapped to the matching entry collection key of the pc entity
		// through the data source config.
		String pcEntryKey = DataSourceConfigHelper.getPcEntryKey(getDataSourceConfig(), getEntryEntity());
		DynamicObjectCollection newPcEntryCollection = newPcEntity.getDynamicObjectCollection(pcEntryKey);
		DynamicObject newPcEntryRow = newPcEntryCollection.addNew();
		// The id is generated here, not by the service, so the same value can be stored on the
		// mobile row as mobentryid and later used to find this pc row.
		long entryId = DB.genLongId(this.getPcEntityKey());
		newPcEntryRow.set("id", entryId);
		newPcEntryRow.set("seq", 1);
		String mobEntryKey = this.getEntryEntity();
		model.createNewEntryRow(mobEntryKey);
		int currEntryRowIndex = model.getEntryCurrentRowIndex(mobEntryKey);
		// The +1 and -1 cancel out, so the write lands on the row just created; for example, a
		// current index of 0 gives seq 1 and writes at row 0.
		int nextEntryRowSeq = currEntryRowIndex+1;
		// The write is wrapped in init mode so it is not handled as a user edit.
		model.beginInit();
		model.setValue("mobentryid", entryId, nextEntryRowSeq-1);
		model.endInit();
		List<Long> entryIdList = new ArrayList<>(12);
		entryIdList.add(entryId);
		// addRow4Mob gets the list of new row ids and returns the updated entity, which replaces
		// the local reference before it is cached.
		newPcEntity = (DynamicObject) DispatchServiceHelper.invokeBizService("scmc", "sm", "SalService4Mobile", "addRow4Mob", new Object[] {newPcEntity, pcEntryKey, entryIdList });
		MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(this.getPcEntityKey());
		this.updateEntityCache(mainEntityType, newPcEntity);
	}

	public void beforeF7Select(BeforeF7SelectEvent evt) {
		ListShowParameter showParameter = (ListShowParameter) evt.getFormShowParameter();
		String fieldKey = evt.getProperty().getName();
		// Only the biztype field is filtered; other pickers pass through unchanged.
		if ("biztype".equals(fieldKey)) {
			DynamicObject billType = queryDefaultBillType();
			List<Long> bizTypes = billType == null ? null : BizTypeHelper.getAllBizTypes(this.getPcEntityKey(), (Long) billType.getPkValue(), "sm_billtypeparam");
			if (bizTypes != null && !bizTypes.isEmpty()) {
				QFilter bizTypeFilter = new QFilter("id", "in", bizTypes);
				/** 加入F7的过滤条件中 */
				showParameter.getListFilterParameter().getQFilters().add(bizTypeFilter);
			} else {// 未找到业务类型，使用0
				// Unlike the branch above, which adds to the existing filters, this one replaces
				// them with a single id = 0 condition.
				showParameter.getListFilterParameter().setQFilters(Collections.singletonList(new QFilter("id", "=", 0)));
			}
		}
	}

	public void click(EventObject e) {
		// Clicks go to the editability helper held by the base template.
		this.editabilityPlugin.click(e);
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		FormOperate formOperate = (FormOperate) args.getSource();
		String operateKey = formOperate.getOperateKey();
		switch (operateKey) {
		case "save":
			OperationResult operationResult = args.getOperationResult();
			// 保存成功
			if (operationResult != null && operationResult.isSuccess()) {
				this.setBillNo(operationResult);
				Boolean isModify = this.checkModifyPermission();
				if (Boolean.TRUE.equals(isModify)) {
					StringBuilder errMsg = new StringBuilder();
					// Only the first saved primary key is used for the modify lock.
					Object pkId = operationResult.getSuccessPkIds().get(0);
					MutexHelper.require(this.getView(), this.getPcEntityKey(), pkId, "modify", Boolean.TRUE, errMsg);
				}
			}
			break;
		case "submit":
			updateModelValue();
			break;
		default:
			break;
		}
		// The base handling runs after the save and submit steps for every operation key.
		super.afterDoOperation(args);
	}

	/**
	 * 初始化操作员和操作员组
	 * 
	 * @param newPcEntity
	 * @param userId
	 */
	private void initOperatorAndGroup(DynamicObject newPcEntity, long userId) {
		// The org is cast to a Long primary key, so it must be set before this is called, as
		// initDataOfNewPcEntity does.
		DynamicObject org = (DynamicObject) this.getModel().getValue("org");
		QFilter orgFilter = BaseDataServiceHelper.getBaseDataFilter("bd_operatorgroup", (Long) org.getPkValue());
		QFilter groupTypeFilter = new QFilter("operatorgrouptype", "=", OperatorGrpTypeEnum.SALEGRP.getValue());
		QFilter enableFilter = new QFilter("enable", "=", EnableStatusEnum.ENABLE.getValue());
		// These are the enabled sales operator groups visible to the org; with none, the operator
		// and group stay unset.
		Map<Object, DynamicObject> map = BusinessDataServiceHelper.loadFromCache("bd_operatorgroup", new QFilter[] { orgFilter, groupTypeFilter, enableFilter });
		if (map.size() == 0) {
			return;
		}
		QFilter groupFilter = new QFilter("operatorgrpid", "in", map.keySet());
		QFilter userFilter = new QFilter("operatorid", "=", userId);
		QFilter validFilter = new QFilter("invalid", "=", false);
		// This finds operator rows for the current user in any of those groups that are not
		// invalid. If the user sits in several groups, the first row returned decides both the
		// operator and the group.
		DynamicObject[] operators = BusinessDataServiceHelper.load("bd_operator", "operatorid,operatornumber,operatorname,operatorgrpid,opergrpnumber,opergrpname,opergrptype", 
				new QFilter[] { groupFilter, userFilter, validFilter });
		if (operators == null || operators.length <= 0) {
			return;
		}
		newPcEntity.set("operator", operators[0]);
		Long operatorGrpId = (Long) operators[0].get("operatorgrpid");
		QFilter filter = new QFilter("id", "=", operatorGrpId);
		DynamicObject operatorGroup = BusinessDataServiceHelper.loadSingleFromCache("bd_operatorgroup", new QFilter[] { filter });
		newPcEntity.set("operatorgroup", operatorGroup);
	}

	/*------------------------------------- Private method -------------------------------------*/

	/**
	 * 获取默认单据类型
	 * 
	 * @return
	 */
	private DynamicObject queryDefaultBillType() {
		// The default bill type is the one whose billformid is this page's pc entity key and whose
		// isdefault is "1"; null means none is configured.
		QFilter qFilter = new QFilter("billformid", "=", this.getPcEntityKey());
		qFilter.and(new QFilter("isdefault", "=", "1"));
		return BusinessDataServiceHelper.loadSingleFromCache("bos_billtype", qFilter.toArray());
	}

	private void updateEntityCache(MainEntityType dataEntityType, DynamicObject pcEntity) {
		// Nothing is loaded when the service returned no entity or the entity type has no
		// metadata.
		if (pcEntity == null) {
			return;
		}
		if (dataEntityType != null) {
			DataSourceHelper.loadPcEntityToMobilePage(this, pcEntity, true);
			return;
		}

	}

	private void updateModelValue() {
		// The cached pc entity becomes the template's current data, and setModelValue then pushes
		// it into the page model.
		DynamicObject pcEntityCache = EntityCacheHelper.getPcEntityFromCache(this);
		curData = new DynamicObject[] { pcEntityCache };
		setModelValue();
	}

	private void setBillNo(OperationResult operationResult) {
		// The number is filled only when billno is an empty string, so a bill number already
		// present is kept. The result maps pk strings to numbers; a saved pk of 100 looks up key
		// "100".
		if ("".equals(this.getModel().getValue("billno"))) {
			String pcId = operationResult.getSuccessPkIds().get(0).toString();
			String billNo = (String) operationResult.getBillNos().get(pcId);
			this.getModel().setValue("billno", billNo);
		}
	}
}
