// Stand-in for the platform: runs an operation (save, submit, audit) on bills: the metadata's validators, then the write.
package kd.bos.servicehelper.operation;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.host.FormMeta;

public class OperationServiceHelper {

    public static OperationResult executeOperate(String operateKey, String entityName, DynamicObject[] dataEntities) {
        OperationResult result = new OperationResult();
        FormMeta meta = FormMeta.load(entityName);
        if (meta != null) {
            ExtendedDataEntity[] extended = new ExtendedDataEntity[dataEntities.length];
            for (int i = 0; i < dataEntities.length; i++) {
                extended[i] = new ExtendedDataEntity(dataEntities[i]);
            }
            // Only the validator classes that the metadata lists for this operation key run here;
            // the platform also runs the operation's plug-ins, which this stub never calls.
            for (String validatorClass : meta.getValidators(operateKey)) {
                for (ValidationErrorInfo error : validate(validatorClass, extended)) {
                    result.getMessages().add(error.getMessage());
                }
            }
        }
        if (!result.getMessages().isEmpty()) {
            result.setSuccess(false);
            return result;
        }
        for (DynamicObject bill : dataEntities) {
            if ("submit".equals(operateKey)) {
                bill.set("billstatus", "B");
            } else if ("audit".equals(operateKey)) {
                bill.set("billstatus", "C");
            }
            SaveServiceHelper.ensureId(bill, entityName);
            String billNo = bill.getString("billno");
            if (billNo == null || billNo.isEmpty()) {
                // An empty bill number becomes the upper-case entity name, a dash and the id,
                // where the platform takes bill numbers from its coding rules.
                billNo = entityName.toUpperCase() + "-" + bill.getPkValue();
                bill.set("billno", billNo);
            }
            Object pk = SaveServiceHelper.save(bill);
            result.getSuccessPkIds().add(pk);
            result.getBillNos().put(pk.toString(), billNo);
        }
        return result;
    }

    private static List<ValidationErrorInfo> validate(String validatorClass, ExtendedDataEntity[] dataEntities) {
        try {
            AbstractValidator validator = (AbstractValidator) Class.forName(validatorClass).getDeclaredConstructor().newInstance();
            validator.setDataEntities(dataEntities);
            validator.validate();
            return validator.getMessages();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create validator " + validatorClass, e);
        }
    }
}
