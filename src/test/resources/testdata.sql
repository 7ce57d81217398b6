-- 测试数据（在 host-schema / mobsm-schema / mobsm-data 之后加载）。
-- 日期都相对今天：本周的数据只放在今天（CURRENT_DATE），其余至少 7 天前，任何星期几都不落入本周。
-- 主要 id：组织 100/200（销售）300（非销售）；用户 10 张三（业务员 801）11 李四 12 王五（无权限）；
-- 客户 1001-1004（组织100）2001-2002（组织200）；物料 501-503；订单 10001-10007、10201-10202。

-- ========== 币别 ==========
INSERT INTO bd_currency (id, number, name, sign) VALUES
(1, 'CNY', '人民币', '¥'),
(2, 'USD', '美元', '$');

-- ========== 组织 ==========
-- 200 的订单本位币人民币、结算币美元（汇率 7）
INSERT INTO bos_org (id, number, name, fissale, company, basecurrency) VALUES
(100, 'S01', '华东销售公司', '1', NULL, 1),
(200, 'S02', '海外销售公司', '1', NULL, 1),
(300, 'F01', '财务中心', '0', NULL, 2);

-- ========== 用户与权限 ==========
INSERT INTO bos_user (id, number, name) VALUES
(10, 'zhangsan', '张三'),
(11, 'lisi', '李四'),
(12, 'wangwu', '王五');

-- 张三：组织100 全部入口、订单修改权（4715a0df000000ac）；组织200 订单与销售组织分析；组织300 订单。李四：组织200。王五：无。
INSERT INTO perm_userperm (userid, orgid, entity, permitem) VALUES
(10, 100, 'sm_salorder', '47150e89000000ac'),
(10, 100, 'sm_salorder', '4715a0df000000ac'),
(10, 100, 'sm_returnapply', '47150e89000000ac'),
(10, 100, 'sm_delivernotice', '47150e89000000ac'),
(10, 100, 'im_saloutbill', '47150e89000000ac'),
(10, 100, 'mobsm_customeranalysis', '47150e89000000ac'),
(10, 100, 'mobsm_salorgrevanal', '47150e89000000ac'),
(10, 100, 'mobsm_prodsalpropanal', '47150e89000000ac'),
(10, 100, 'mobsm_newcustomeranal', '47150e89000000ac'),
(10, 100, 'mobsm_salperfrank', '47150e89000000ac'),
(10, 100, 'mobsm_salcollrank', '47150e89000000ac'),
(10, 100, 'mobsm_custdeltimelyrate', '47150e89000000ac'),
(10, 100, 'mobsm_custsalnews', '47150e89000000ac'),
(10, 200, 'sm_salorder', '47150e89000000ac'),
(10, 200, 'mobsm_salorgrevanal', '47150e89000000ac'),
(10, 300, 'sm_salorder', '47150e89000000ac'),
(11, 200, 'sm_salorder', '47150e89000000ac'),
(11, 200, 'sm_returnapply', '47150e89000000ac');

-- ========== 客户 ==========
-- 1003 本周新建；1004 本周新建但已禁用；2002 十天前新建
INSERT INTO bd_customer (id, number, name, createorg, status, enable, createtime) VALUES
(1001, 'C001', '客户甲', 100, 'C', '1', DATEADD('DAY', -400, CURRENT_DATE)),
(1002, 'C002', '客户乙', 100, 'C', '1', DATEADD('DAY', -200, CURRENT_DATE)),
(1003, 'C003', '客户丙', 100, 'C', '1', CURRENT_DATE),
(1004, 'C004', '客户丁', 100, 'C', '0', CURRENT_DATE),
(2001, 'C201', 'Global Buyer', 200, 'C', '1', DATEADD('DAY', -300, CURRENT_DATE)),
(2002, 'C202', 'Pacific Trade', 200, 'C', '1', DATEADD('DAY', -10, CURRENT_DATE));

-- ========== 计量单位、物料 ==========
INSERT INTO bd_measureunits (id, number, name) VALUES
(601, 'PCS', '个'),
(602, 'BOX', '箱');

INSERT INTO bd_material (id, number, name, modelnum, masterid, baseunit, createorg) VALUES
(501, 'M001', '螺丝', 'M6x20', 501, 601, 100),
(502, 'M002', '螺母', NULL, 502, 601, 100),
(503, 'M003', '垫片', 'D10', 503, 602, 100);

-- ========== 业务组、业务员 ==========
INSERT INTO bd_operatorgroup (id, number, name, operatorgrouptype, enable, createorg) VALUES
(701, 'XSZ01', '华东销售组', 'XSZ', '1', 100),
(702, 'XSZ02', '海外销售组', 'XSZ', '1', 200);

INSERT INTO bd_operator (id, operatorid, operatornumber, operatorname, operatorgrpid, opergrpnumber, opergrpname, opergrptype, invalid) VALUES
(801, 10, 'OP001', '张三', 701, 'XSZ01', '华东销售组', 'XSZ', FALSE),
(802, 11, 'OP002', '李四', 701, 'XSZ01', '华东销售组', 'XSZ', FALSE),
(803, 11, 'OP003', '李四', 702, 'XSZ02', '海外销售组', 'XSZ', FALSE);

-- ========== 单据类型、业务类型、单据类型参数 ==========
INSERT INTO bos_billtype (id, number, name, billformid, isdefault) VALUES
(901, 'SO01', '标准销售订单', 'sm_salorder', TRUE),
(902, 'SO02', '寄售订单', 'sm_salorder', FALSE),
(903, 'RA01', '标准退货申请', 'sm_returnapply', TRUE),
(904, 'OUT01', '标准销售出库', 'im_saloutbill', TRUE);

INSERT INTO bd_biztype (id, number, name) VALUES
(951, '210', '物料类销售'),
(952, '211', '服务类销售');

INSERT INTO sm_billtypeparam (id, billtype) VALUES (961, 901);
INSERT INTO sm_billtypeparam_entryentity (id, pid, seq, biztype, isdefault) VALUES
(9611, 961, 1, 951, TRUE),
(9612, 961, 2, 952, FALSE);

-- ========== 税率、行类型 ==========
INSERT INTO bd_taxrate (id, number, name, taxrate, activedate, expdate, enable) VALUES
(971, 'V13', '13%', 13, DATEADD('DAY', -1000, CURRENT_DATE), NULL, '1'),
(972, 'V9', '9%', 9, DATEADD('DAY', -1000, CURRENT_DATE), DATEADD('DAY', -100, CURRENT_DATE), '1'),
(973, 'V0', '零税率', 0, DATEADD('DAY', -1000, CURRENT_DATE), NULL, '1');

INSERT INTO bd_linetype (id, number, name) VALUES
(981, '010', '物资类'),
(982, '020', '费用类');

-- ========== 销售订单 ==========
-- 组织100（人民币，汇率1）：10001/10002 今天；10003 45天前；10004 40天前（业务类型211）；
-- 10005 暂存；10006 变更中；10007 400天前
INSERT INTO sm_salorder (id, billno, org, billtype, biztype, billstatus, bizdate, createtime, creator, operator, operatorgroup,
    customer, currency, settlecurrency, istax, exchangerate, paymode, closestatus, changestatus, version, isvirtualbill,
    totalallamount, curtotalallamount, receiptamount) VALUES
(10001, 'SO-001', 100, 901, 951, 'C', CURRENT_DATE, CURRENT_DATE, 10, 801, 701, 1001, 1, 1, TRUE, 1, 'CREDIT', 'A', 'A', '1', FALSE, 200, 200, 50),
(10002, 'SO-002', 100, 901, 951, 'C', CURRENT_DATE, CURRENT_DATE, 11, 802, 701, 1003, 1, 1, TRUE, 1, 'CREDIT', 'A', 'A', '1', FALSE, 200, 200, 200),
(10003, 'SO-003', 100, 901, 951, 'C', DATEADD('DAY', -45, CURRENT_DATE), DATEADD('DAY', -45, CURRENT_DATE), 10, 801, 701, 1002, 1, 1, TRUE, 1, 'CREDIT', 'A', 'A', '1', FALSE, 240, 240, 0),
(10004, 'SO-004', 100, 901, 952, 'C', DATEADD('DAY', -40, CURRENT_DATE), DATEADD('DAY', -40, CURRENT_DATE), 10, 801, 701, 1001, 1, 1, TRUE, 1, 'CREDIT', 'A', 'A', '1', FALSE, 300, 300, 300),
(10005, 'SO-005', 100, 901, 951, 'A', CURRENT_DATE, CURRENT_DATE, 10, 801, 701, 1002, 1, 1, FALSE, 1, 'CREDIT', 'A', 'A', '1', FALSE, 20, 20, 0),
(10006, 'SO-006', 100, 901, 951, 'C', CURRENT_DATE, CURRENT_DATE, 10, 801, 701, 1001, 1, 1, TRUE, 1, 'CREDIT', 'A', 'B', '2', FALSE, 100, 100, 0),
(10007, 'SO-007', 100, 901, 951, 'C', DATEADD('DAY', -400, CURRENT_DATE), DATEADD('DAY', -400, CURRENT_DATE), 10, 801, 701, 1001, 1, 1, TRUE, 1, 'CREDIT', 'A', 'A', '1', FALSE, 500, 500, 500),
-- 组织200（本位币人民币，结算币美元，汇率7）：金额为美元，cur* 为人民币
(10201, 'SO-201', 200, 901, 951, 'C', DATEADD('DAY', -20, CURRENT_DATE), DATEADD('DAY', -20, CURRENT_DATE), 11, 803, 702, 2001, 1, 2, TRUE, 7, 'CREDIT', 'A', 'A', '1', FALSE, 2000, 14000, 1000),
(10202, 'SO-202', 200, 901, 951, 'C', DATEADD('DAY', -40, CURRENT_DATE), DATEADD('DAY', -40, CURRENT_DATE), 11, 803, 702, 2002, 1, 2, TRUE, 7, 'CREDIT', 'A', 'A', '1', FALSE, 1000, 7000, 0);

INSERT INTO sm_salorder_billentry (id, pid, seq, linetype, material, unit, qty, baseunit, baseqty, priceandtax, taxrateid,
    amountandtax, curamountandtax, settlecurrency, deliverydate, invqty, rowclosestatus, rowterminatestatus) VALUES
(100011, 10001, 1, 981, 501, 601, 10, 601, 10, 10, 971, 100, 100, 1, CURRENT_DATE, 10, 'A', 'A'),
(100012, 10001, 2, 981, 502, 601, 5, 601, 5, 20, 971, 100, 100, 1, CURRENT_DATE, 0, 'A', 'A'),
(100021, 10002, 1, 981, 501, 601, 20, 601, 20, 10, 971, 200, 200, 1, CURRENT_DATE, 0, 'A', 'A'),
(100031, 10003, 1, 981, 503, 602, 4, 602, 4, 60, 971, 240, 240, 1, DATEADD('DAY', -40, CURRENT_DATE), 4, 'A', 'A'),
(100041, 10004, 1, 981, 501, 601, 30, 601, 30, 10, 971, 300, 300, 1, DATEADD('DAY', -30, CURRENT_DATE), 30, 'A', 'A'),
(100051, 10005, 1, 981, 502, 601, 1, 601, 1, 20, 973, 20, 20, 1, CURRENT_DATE, 0, 'A', 'A'),
(100061, 10006, 1, 981, 502, 601, 5, 601, 5, 20, 971, 100, 100, 1, CURRENT_DATE, 0, 'A', 'A'),
(100071, 10007, 1, 981, 501, 601, 50, 601, 50, 10, 971, 500, 500, 1, DATEADD('DAY', -395, CURRENT_DATE), 50, 'A', 'A'),
(102011, 10201, 1, 981, 501, 601, 200, 601, 200, 10, 973, 2000, 14000, 2, DATEADD('DAY', -15, CURRENT_DATE), 0, 'A', 'A'),
(102021, 10202, 1, 981, 502, 601, 100, 601, 100, 10, 973, 1000, 7000, 2, DATEADD('DAY', -35, CURRENT_DATE), 0, 'A', 'A');

-- ========== 退货申请 ==========
-- 20002 仅提交未审核；20003 的客户丁在方案期间只有退货
INSERT INTO sm_returnapply (id, billno, org, billtype, biztype, billstatus, bizdate, createtime, creator, operator, customer,
    currency, settlecurrency, istax, exchangerate, totalallamount, curtotalallamount) VALUES
(20001, 'RA-001', 100, 903, 951, 'C', DATEADD('DAY', -20, CURRENT_DATE), DATEADD('DAY', -20, CURRENT_DATE), 10, 801, 1001, 1, 1, TRUE, 1, 20, 20),
(20002, 'RA-002', 100, 903, 951, 'B', DATEADD('DAY', -9, CURRENT_DATE), DATEADD('DAY', -9, CURRENT_DATE), 10, 801, 1002, 1, 1, TRUE, 1, 60, 60),
(20003, 'RA-003', 100, 903, 951, 'C', DATEADD('DAY', -15, CURRENT_DATE), DATEADD('DAY', -15, CURRENT_DATE), 10, 801, 1004, 1, 1, TRUE, 1, 50, 50);

INSERT INTO sm_returnapply_billentry (id, pid, seq, linetype, material, unit, qty, baseunit, baseqty, priceandtax, taxrateid,
    amountandtax, curamountandtax) VALUES
(200011, 20001, 1, 981, 501, 601, 2, 601, 2, 10, 971, 20, 20),
(200021, 20002, 1, 981, 503, 602, 1, 602, 1, 60, 971, 60, 60),
(200031, 20003, 1, 981, 502, 601, 2, 601, 2, 25, 971, 50, 50);

-- ========== 发货通知单 ==========
INSERT INTO sm_delivernotice (id, billno, org, billstatus) VALUES
(40001, 'DN-001', 100, 'A'),
(40002, 'DN-002', 100, 'B'),
(40201, 'DN-201', 200, 'B');

-- ========== 销售出库单 ==========
-- 30001-30003 关联订单行；30004 为红单（负数，不关联订单）；30005 无源单
INSERT INTO im_saloutbill (id, billno, org, billtype, biztype, billstatus, biztime, createtime, customer, currency,
    settlecurrency, isvirtualbill, totalallamount) VALUES
(30001, 'OUT-001', 100, 904, 951, 'C', DATEADD('DAY', -30, CURRENT_DATE), DATEADD('DAY', -30, CURRENT_DATE), 1001, 1, 1, FALSE, 300),
(30002, 'OUT-002', 100, 904, 951, 'C', CURRENT_DATE, CURRENT_DATE, 1001, 1, 1, FALSE, 100),
(30003, 'OUT-003', 100, 904, 951, 'C', DATEADD('DAY', -42, CURRENT_DATE), DATEADD('DAY', -42, CURRENT_DATE), 1002, 1, 1, FALSE, 240),
(30004, 'OUT-004', 100, 904, 951, 'C', DATEADD('DAY', -10, CURRENT_DATE), DATEADD('DAY', -10, CURRENT_DATE), 1002, 1, 1, FALSE, -60),
(30005, 'OUT-005', 100, 904, 951, 'C', DATEADD('DAY', -100, CURRENT_DATE), DATEADD('DAY', -100, CURRENT_DATE), 1003, 1, 1, FALSE, 50);

INSERT INTO im_saloutbill_billentry (id, pid, seq, material, unit, qty, baseunit, baseqty, priceandtax, amountandtax,
    curamountandtax, mainbillid, mainbillentryid) VALUES
(300011, 30001, 1, 501, 601, 30, 601, 30, 10, 300, 300, 10004, 100041),
(300021, 30002, 1, 501, 601, 10, 601, 10, 10, 100, 100, 10001, 100011),
(300031, 30003, 1, 503, 602, 4, 602, 4, 60, 240, 240, 10003, 100031),
(300041, 30004, 1, 503, 602, -1, 602, -1, 60, -60, -60, NULL, NULL),
(300051, 30005, 1, 501, 601, 5, 601, 5, 10, 50, 50, NULL, NULL);

-- ========== 销售分析页：组织 16000 本周（今天）的数据，id 16000-16999 ==========
-- 赵六（用户 16010，业务员 16801）；钱七（业务员 16802）；订单 16003 无业务员（显示为“其他”）。
-- 物料 501/502/503 各 100 元（占比三等分）；16001 结算币美元（汇率 7）回款 20 美元；客户己 今天新建。
INSERT INTO bos_org (id, number, name, fissale, company, basecurrency) VALUES
(16000, 'S16', '华南销售公司', '1', NULL, 1);

INSERT INTO bos_user (id, number, name) VALUES (16010, 'zhaoliu', '赵六');

INSERT INTO perm_userperm (userid, orgid, entity, permitem) VALUES
(16010, 16000, 'mobsm_salorgrevanal', '47150e89000000ac'),
(16010, 16000, 'mobsm_prodsalpropanal', '47150e89000000ac'),
(16010, 16000, 'mobsm_newcustomeranal', '47150e89000000ac'),
(16010, 16000, 'mobsm_salperfrank', '47150e89000000ac'),
(16010, 16000, 'mobsm_salcollrank', '47150e89000000ac'),
(16010, 16000, 'mobsm_custdeltimelyrate', '47150e89000000ac'),
(16010, 16000, 'mobsm_custsalnews', '47150e89000000ac');

INSERT INTO bd_customer (id, number, name, createorg, status, enable, createtime) VALUES
(16101, 'C161', '客户戊', 16000, 'C', '1', DATEADD('DAY', -400, CURRENT_DATE)),
(16102, 'C162', '客户己', 16000, 'C', '1', CURRENT_DATE),
(16103, 'C163', '客户庚', 16000, 'C', '1', DATEADD('DAY', -100, CURRENT_DATE));

INSERT INTO bd_operatorgroup (id, number, name, operatorgrouptype, enable, createorg) VALUES
(16701, 'XSZ16', '华南销售组', 'XSZ', '1', 16000);

INSERT INTO bd_operator (id, operatorid, operatornumber, operatorname, operatorgrpid, opergrpnumber, opergrpname, opergrptype, invalid) VALUES
(16801, 16010, 'OP161', '赵六', 16701, 'XSZ16', '华南销售组', 'XSZ', FALSE),
(16802, 16011, 'OP162', '钱七', 16701, 'XSZ16', '华南销售组', 'XSZ', FALSE);

INSERT INTO sm_salorder (id, billno, org, billtype, biztype, billstatus, bizdate, createtime, creator, operator, operatorgroup,
    customer, currency, settlecurrency, istax, exchangerate, paymode, closestatus, changestatus, version, isvirtualbill,
    totalallamount, curtotalallamount, receiptamount) VALUES
(16001, 'SO-1601', 16000, 901, 951, 'C', CURRENT_DATE, CURRENT_DATE, 16010, 16801, 16701, 16101, 1, 2, TRUE, 7, 'CREDIT', 'A', 'A', '1', FALSE, 21.43, 150, 20),
(16002, 'SO-1602', 16000, 901, 951, 'C', CURRENT_DATE, CURRENT_DATE, 16010, 16802, 16701, 16102, 1, 1, TRUE, 1, 'CREDIT', 'A', 'A', '1', FALSE, 50, 50, 10),
(16003, 'SO-1603', 16000, 901, 951, 'C', CURRENT_DATE, CURRENT_DATE, 16010, NULL, NULL, 16103, 1, 1, TRUE, 1, 'CREDIT', 'A', 'A', '1', FALSE, 60, 60, 60),
(16004, 'SO-1604', 16000, 901, 951, 'C', CURRENT_DATE, CURRENT_DATE, 16010, 16801, 16701, 16103, 1, 1, TRUE, 1, 'CREDIT', 'A', 'A', '1', FALSE, 40, 40, 0);

-- 赵六的到期行：16001 第1行按时出库、第2行未出库（客户戊 50%）；16004 按时出库（客户庚 100%）
INSERT INTO sm_salorder_billentry (id, pid, seq, linetype, material, unit, qty, baseunit, baseqty, priceandtax, taxrateid,
    amountandtax, curamountandtax, settlecurrency, deliverydate, invqty, rowclosestatus, rowterminatestatus) VALUES
(160011, 16001, 1, 981, 501, 601, 10, 601, 10, 10, 971, 14.29, 100, 2, CURRENT_DATE, 10, 'A', 'A'),
(160012, 16001, 2, 981, 502, 601, 5, 601, 5, 10, 971, 7.14, 50, 2, CURRENT_DATE, 0, 'A', 'A'),
(160021, 16002, 1, 981, 502, 601, 5, 601, 5, 10, 971, 50, 50, 1, CURRENT_DATE, 0, 'A', 'A'),
(160031, 16003, 1, 981, 503, 602, 1, 602, 1, 60, 971, 60, 60, 1, CURRENT_DATE, 0, 'A', 'A'),
(160041, 16004, 1, 981, 503, 602, 1, 602, 1, 40, 971, 40, 40, 1, CURRENT_DATE, 1, 'A', 'A');

INSERT INTO im_saloutbill (id, billno, org, billtype, biztype, billstatus, biztime, createtime, customer, currency,
    settlecurrency, isvirtualbill, totalallamount) VALUES
(16501, 'OUT-1601', 16000, 904, 951, 'C', CURRENT_DATE, CURRENT_DATE, 16101, 1, 2, FALSE, 14.29),
(16502, 'OUT-1602', 16000, 904, 951, 'C', CURRENT_DATE, CURRENT_DATE, 16103, 1, 1, FALSE, 40);

INSERT INTO im_saloutbill_billentry (id, pid, seq, material, unit, qty, baseunit, baseqty, priceandtax, amountandtax,
    curamountandtax, mainbillid, mainbillentryid) VALUES
(165011, 16501, 1, 501, 601, 10, 601, 10, 1.43, 14.29, 100, 16001, 160011),
(165021, 16502, 1, 503, 602, 1, 602, 1, 40, 40, 40, 16004, 160041);

-- ========== 移动端单据页（无行类型、无有效税率、服务类行、缺金额行）：id 17000-17999 ==========
-- 行类型 17981 服务类只可选服务物料（物料类型 9）。
-- 订单 17001 暂存、含税，业务日期 2000 天前（无有效税率）：第1行无行类型，第2行服务类、未选物料。
-- 退货申请 17101 暂存（今天）：第2行无单价与金额，表头合计为空（查看页按行合计）；17102 组织17000 已审核（5天前）。
INSERT INTO bos_org (id, number, name, fissale, company, basecurrency) VALUES
(17000, 'S17', '华北销售公司', '1', NULL, 1);

INSERT INTO bd_linetype (id, number, name, materialtype) VALUES (17981, '030', '服务类', '9');

INSERT INTO sm_salorder (id, billno, org, billtype, biztype, billstatus, bizdate, createtime, creator, operator, operatorgroup,
    customer, currency, settlecurrency, istax, exchangerate, paymode, closestatus, changestatus, version, isvirtualbill,
    totalallamount, curtotalallamount, receiptamount) VALUES
(17001, 'SO-1701', 100, 901, 951, 'A', DATEADD('DAY', -2000, CURRENT_DATE), DATEADD('DAY', -2000, CURRENT_DATE), 10, 801, 701,
    1001, 1, 1, TRUE, 1, 'CREDIT', 'A', 'A', '1', FALSE, 10, 10, 0);

INSERT INTO sm_salorder_billentry (id, pid, seq, linetype, material, unit, qty, baseunit, baseqty, priceandtax, taxrateid,
    amountandtax, curamountandtax, settlecurrency, deliverydate, invqty, rowclosestatus, rowterminatestatus) VALUES
(170011, 17001, 1, NULL, 502, 601, 1, 601, 1, 10, NULL, 10, 10, 1, DATEADD('DAY', -2000, CURRENT_DATE), 0, 'A', 'A'),
(170012, 17001, 2, 17981, NULL, NULL, 0, NULL, 0, 0, NULL, 0, 0, 1, DATEADD('DAY', -2000, CURRENT_DATE), 0, 'A', 'A');

INSERT INTO sm_returnapply (id, billno, org, billtype, biztype, billstatus, bizdate, createtime, creator, operator, customer,
    currency, settlecurrency, istax, exchangerate, totalallamount, curtotalallamount) VALUES
(17101, 'RA-1701', 100, 903, 951, 'A', CURRENT_DATE, CURRENT_DATE, 10, 801, 1002, 1, 1, TRUE, 1, NULL, NULL),
(17102, 'RA-1702', 17000, 903, 951, 'C', DATEADD('DAY', -5, CURRENT_DATE), DATEADD('DAY', -5, CURRENT_DATE), 10, 801, 1001, 1, 1, TRUE, 1, 60, 60);

INSERT INTO sm_returnapply_billentry (id, pid, seq, linetype, material, unit, qty, baseunit, baseqty, priceandtax, taxrateid,
    amountandtax, curamountandtax) VALUES
(171011, 17101, 1, 981, 501, 601, 3, 601, 3, 10, 971, 30, 30),
(171012, 17101, 2, 981, 502, 601, 1, 601, 1, NULL, 971, NULL, NULL),
(171021, 17102, 1, 981, 503, 602, 1, 602, 1, 60, 971, 60, 60);
