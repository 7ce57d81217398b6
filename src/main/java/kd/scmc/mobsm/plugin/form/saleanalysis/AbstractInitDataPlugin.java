/*
 * Base for mobile sales analysis header pages that compute figures for a sales org over a date
 * range. On new data it defaults the range to the current week, takes the org from the show
 * parameter and runs the subclass calculation. Later edits to the org or either date call the
 * subclass's changeData. The org selector is limited to the sales orgs the user has permission
 * for.
 */
package kd.scmc.mobsm.plugin.form.saleanalysis;

import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scmc.mobsm.business.helper.PermissionHelper;
import kd.scmc.mobsm.common.utils.DateUtils;

/**
 * 移动销售向导页头统计Plugin
 */
public abstract class AbstractInitDataPlugin extends AbstractMobFormPlugin implements BeforeF7SelectListener {

    private static final Log log = LogFactory.getLog(AbstractInitDataPlugin.class);


    /**
     * 注册控件事件
     *
     * @param e
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The listener makes beforeF7Select fire when the org selector opens.
        BasedataEdit salOrgF7 = this.getControl("org");
        salOrgF7.addBeforeF7SelectListener(this);
    }

    /**
     * 手机端初始化当前数据包后，且未触发任何事件处理前触发该事件。
     *
     * @param e
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        FormShowParameter parameter = this.getView().getFormShowParameter();
        //初始化本周时间范围
        Map<String, Date> startAndEndDate = DateUtils.getStartAndEndDateOfWeek(new Date());
        Date startDate = startAndEndDate.get("startdate");
        Date endDate = startAndEndDate.get("enddate");
        //设置时间范围
        this.getModel().setValue("daterange_startdate", startDate);
        this.getModel().setValue("daterange_enddate", endDate);
        //设置销售组织
        Object orgId = parameter.getCustomParam("org");
        // Without an org parameter the week range is still set, but no figures are computed here;
        // later org edits reach changeData instead.
        if (orgId == null) {
            return;
        }
        // The org is set before the calculation, which receives the raw parameter value rather
        // than the model value.
        this.getModel().setValue("org", orgId);
        assignmentOfCalculationResults(orgId, startDate, endDate);
    }

    /**
     * 此事件在属性值被修改后触发，可以获取到属性修改前的值以及修改后的值。
     *
     * @param e
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();
        switch (name) {
            // Any of these three keys falls through to changeData; other properties are ignored.
            case "org":
            case "daterange_startdate":
            case "daterange_enddate":
                changeData();
                break;
            default:
                break;
        }
    }

    /**
     * 选择时间赋值
     */
    public abstract void changeData();

    /**
     * 计算结果赋值
     */
    public abstract void assignmentOfCalculationResults(Object org, Date from, Date to);

    /**
     * 所有组织相关
     *
     * @param beforeF7SelectEvent
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        if ("org".equals(name)) {
            FormShowParameter formShowParameter = beforeF7SelectEvent.getFormShowParameter();
            // The permitted sales org ids reach the selector under the custom parameter range.
            List<Object> saleOrgColl = PermissionHelper.getAllHasPermSaleOrgs("id");
            formShowParameter.setCustomParam("range", saleOrgColl);
        }
    }
}
