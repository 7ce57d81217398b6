-- Stand-in for the platform: the host ERP's tables (entities) on H2.
-- 表名 = 实体标识，列名 = 字段标识；引用字段 = 带外键的 BIGINT 列；
-- 分录 key 的表为 实体_key（列 id、seq、pid，pid 外键指向 实体.id）。

-- 币别
CREATE TABLE bd_currency (
    id BIGINT PRIMARY KEY,
    number VARCHAR(30) NOT NULL,
    name VARCHAR(80),
    sign VARCHAR(10),
    enable CHAR(1) DEFAULT '1'
);

-- 组织：fissale='1' 为销售组织；company 为空时公司即自身
CREATE TABLE bos_org (
    id BIGINT PRIMARY KEY,
    number VARCHAR(30) NOT NULL,
    name VARCHAR(80),
    fissale CHAR(1) DEFAULT '0',
    company BIGINT,
    basecurrency BIGINT,
    enable CHAR(1) DEFAULT '1',
    FOREIGN KEY (company) REFERENCES bos_org(id),
    FOREIGN KEY (basecurrency) REFERENCES bd_currency(id)
);

-- 用户
CREATE TABLE bos_user (
    id BIGINT PRIMARY KEY,
    number VARCHAR(30) NOT NULL,
    name VARCHAR(80)
);

-- 功能权限：用户在组织下对实体的权限项
CREATE TABLE perm_userperm (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    userid BIGINT NOT NULL,
    orgid BIGINT NOT NULL,
    entity VARCHAR(80) NOT NULL,
    permitem VARCHAR(40) NOT NULL,
    FOREIGN KEY (userid) REFERENCES bos_user(id),
    FOREIGN KEY (orgid) REFERENCES bos_org(id)
);

-- 客户：status C=已审核，enable 1=可用
CREATE TABLE bd_customer (
    id BIGINT PRIMARY KEY,
    number VARCHAR(30) NOT NULL,
    name VARCHAR(80),
    createorg BIGINT,
    status CHAR(1) DEFAULT 'C',
    enable CHAR(1) DEFAULT '1',
    createtime TIMESTAMP,
    FOREIGN KEY (createorg) REFERENCES bos_org(id)
);

-- 计量单位
CREATE TABLE bd_measureunits (
    id BIGINT PRIMARY KEY,
    number VARCHAR(30) NOT NULL,
    name VARCHAR(80)
);

-- 物料：masterid 指向主物料（一般为自身）；materialtype 物料类型（1 物资 8 费用 9 服务）
CREATE TABLE bd_material (
    id BIGINT PRIMARY KEY,
    number VARCHAR(30) NOT NULL,
    name VARCHAR(80),
    modelnum VARCHAR(80),
    materialtype VARCHAR(10) DEFAULT '1',
    masterid BIGINT,
    baseunit BIGINT,
    createorg BIGINT,
    status CHAR(1) DEFAULT 'C',
    enable CHAR(1) DEFAULT '1',
    FOREIGN KEY (masterid) REFERENCES bd_material(id),
    FOREIGN KEY (baseunit) REFERENCES bd_measureunits(id),
    FOREIGN KEY (createorg) REFERENCES bos_org(id)
);

-- 业务组
CREATE TABLE bd_operatorgroup (
    id BIGINT PRIMARY KEY,
    number VARCHAR(30) NOT NULL,
    name VARCHAR(80),
    operatorgrouptype VARCHAR(10),
    enable CHAR(1) DEFAULT '1',
    createorg BIGINT,
    FOREIGN KEY (createorg) REFERENCES bos_org(id)
);

-- 业务员：operatorid 为用户 id，operatorgrpid 为业务组 id（普通长整数，平台上即如此取用）
CREATE TABLE bd_operator (
    id BIGINT PRIMARY KEY,
    operatorid BIGINT,
    operatornumber VARCHAR(30),
    operatorname VARCHAR(80),
    operatorgrpid BIGINT,
    opergrpnumber VARCHAR(30),
    opergrpname VARCHAR(80),
    opergrptype VARCHAR(10),
    invalid BOOLEAN DEFAULT FALSE
);

-- 业务类型
CREATE TABLE bd_biztype (
    id BIGINT PRIMARY KEY,
    number VARCHAR(30) NOT NULL,
    name VARCHAR(80)
);

-- 单据类型
CREATE TABLE bos_billtype (
    id BIGINT PRIMARY KEY,
    number VARCHAR(30) NOT NULL,
    name VARCHAR(80),
    billformid VARCHAR(80),
    isdefault BOOLEAN DEFAULT FALSE
);

-- 税率
CREATE TABLE bd_taxrate (
    id BIGINT PRIMARY KEY,
    number VARCHAR(30) NOT NULL,
    name VARCHAR(80),
    taxrate DECIMAL(23, 10),
    activedate DATE,
    expdate DATE,
    enable CHAR(1) DEFAULT '1'
);

-- 行类型：materialtype 限定可选物料的物料类型（1 物资 8 费用 9 服务），为空不限
CREATE TABLE bd_linetype (
    id BIGINT PRIMARY KEY,
    number VARCHAR(30) NOT NULL,
    name VARCHAR(80),
    materialtype VARCHAR(10)
);

-- 单据类型参数：单据类型可用的业务类型，isdefault 为默认业务类型
CREATE TABLE sm_billtypeparam (
    id BIGINT PRIMARY KEY,
    billtype BIGINT,
    FOREIGN KEY (billtype) REFERENCES bos_billtype(id)
);

CREATE TABLE sm_billtypeparam_entryentity (
    id BIGINT PRIMARY KEY,
    pid BIGINT NOT NULL,
    seq INT,
    biztype BIGINT,
    isdefault BOOLEAN DEFAULT FALSE,
    FOREIGN KEY (pid) REFERENCES sm_billtypeparam(id),
    FOREIGN KEY (biztype) REFERENCES bd_biztype(id)
);

-- 销售订单：billstatus A暂存 B已提交 C已审核；changestatus B=变更中；
-- currency 本位币，settlecurrency 结算币，cur* 为本位币金额，receiptamount 为结算币收款额
CREATE TABLE sm_salorder (
    id BIGINT PRIMARY KEY,
    billno VARCHAR(40),
    org BIGINT,
    billtype BIGINT,
    biztype BIGINT,
    billstatus CHAR(1) DEFAULT 'A',
    bizdate DATE,
    createtime TIMESTAMP,
    creator BIGINT,
    operator BIGINT,
    operatorgroup BIGINT,
    customer BIGINT,
    currency BIGINT,
    settlecurrency BIGINT,
    istax BOOLEAN DEFAULT TRUE,
    exchangerate DECIMAL(23, 10) DEFAULT 1,
    exratedate DATE,
    paymode VARCHAR(20),
    closestatus CHAR(1) DEFAULT 'A',
    changestatus CHAR(1) DEFAULT 'A',
    version VARCHAR(10),
    isvirtualbill BOOLEAN DEFAULT FALSE,
    totalallamount DECIMAL(23, 10) DEFAULT 0,
    curtotalallamount DECIMAL(23, 10) DEFAULT 0,
    receiptamount DECIMAL(23, 10) DEFAULT 0,
    FOREIGN KEY (org) REFERENCES bos_org(id),
    FOREIGN KEY (billtype) REFERENCES bos_billtype(id),
    FOREIGN KEY (biztype) REFERENCES bd_biztype(id),
    FOREIGN KEY (creator) REFERENCES bos_user(id),
    FOREIGN KEY (operator) REFERENCES bd_operator(id),
    FOREIGN KEY (operatorgroup) REFERENCES bd_operatorgroup(id),
    FOREIGN KEY (customer) REFERENCES bd_customer(id),
    FOREIGN KEY (currency) REFERENCES bd_currency(id),
    FOREIGN KEY (settlecurrency) REFERENCES bd_currency(id)
);

-- 销售订单分录：rowclosestatus/rowterminatestatus B=已关闭/已终止，invqty 已出库数量
CREATE TABLE sm_salorder_billentry (
    id BIGINT PRIMARY KEY,
    pid BIGINT NOT NULL,
    seq INT,
    linetype BIGINT,
    material BIGINT,
    unit BIGINT,
    qty DECIMAL(23, 10) DEFAULT 0,
    baseunit BIGINT,
    baseqty DECIMAL(23, 10) DEFAULT 0,
    priceandtax DECIMAL(23, 10) DEFAULT 0,
    taxrateid BIGINT,
    amountandtax DECIMAL(23, 10) DEFAULT 0,
    curamountandtax DECIMAL(23, 10) DEFAULT 0,
    settlecurrency BIGINT,
    deliverydate DATE,
    invqty DECIMAL(23, 10) DEFAULT 0,
    rowclosestatus CHAR(1) DEFAULT 'A',
    rowterminatestatus CHAR(1) DEFAULT 'A',
    FOREIGN KEY (pid) REFERENCES sm_salorder(id),
    FOREIGN KEY (linetype) REFERENCES bd_linetype(id),
    FOREIGN KEY (material) REFERENCES bd_material(id),
    FOREIGN KEY (unit) REFERENCES bd_measureunits(id),
    FOREIGN KEY (baseunit) REFERENCES bd_measureunits(id),
    FOREIGN KEY (taxrateid) REFERENCES bd_taxrate(id),
    FOREIGN KEY (settlecurrency) REFERENCES bd_currency(id)
);

-- 发货通知单（移动端列表只用到单号、状态与组织）
CREATE TABLE sm_delivernotice (
    id BIGINT PRIMARY KEY,
    billno VARCHAR(40),
    org BIGINT,
    billstatus CHAR(1) DEFAULT 'A',
    FOREIGN KEY (org) REFERENCES bos_org(id)
);

-- 退货申请
CREATE TABLE sm_returnapply (
    id BIGINT PRIMARY KEY,
    billno VARCHAR(40),
    org BIGINT,
    billtype BIGINT,
    biztype BIGINT,
    billstatus CHAR(1) DEFAULT 'A',
    bizdate DATE,
    createtime TIMESTAMP,
    creator BIGINT,
    operator BIGINT,
    customer BIGINT,
    currency BIGINT,
    settlecurrency BIGINT,
    istax BOOLEAN DEFAULT TRUE,
    exchangerate DECIMAL(23, 10) DEFAULT 1,
    totalallamount DECIMAL(23, 10) DEFAULT 0,
    curtotalallamount DECIMAL(23, 10) DEFAULT 0,
    FOREIGN KEY (org) REFERENCES bos_org(id),
    FOREIGN KEY (billtype) REFERENCES bos_billtype(id),
    FOREIGN KEY (biztype) REFERENCES bd_biztype(id),
    FOREIGN KEY (creator) REFERENCES bos_user(id),
    FOREIGN KEY (operator) REFERENCES bd_operator(id),
    FOREIGN KEY (customer) REFERENCES bd_customer(id),
    FOREIGN KEY (currency) REFERENCES bd_currency(id),
    FOREIGN KEY (settlecurrency) REFERENCES bd_currency(id)
);

CREATE TABLE sm_returnapply_billentry (
    id BIGINT PRIMARY KEY,
    pid BIGINT NOT NULL,
    seq INT,
    linetype BIGINT,
    material BIGINT,
    unit BIGINT,
    qty DECIMAL(23, 10) DEFAULT 0,
    baseunit BIGINT,
    baseqty DECIMAL(23, 10) DEFAULT 0,
    priceandtax DECIMAL(23, 10) DEFAULT 0,
    taxrateid BIGINT,
    amountandtax DECIMAL(23, 10) DEFAULT 0,
    curamountandtax DECIMAL(23, 10) DEFAULT 0,
    FOREIGN KEY (pid) REFERENCES sm_returnapply(id),
    FOREIGN KEY (linetype) REFERENCES bd_linetype(id),
    FOREIGN KEY (material) REFERENCES bd_material(id),
    FOREIGN KEY (unit) REFERENCES bd_measureunits(id),
    FOREIGN KEY (baseunit) REFERENCES bd_measureunits(id),
    FOREIGN KEY (taxrateid) REFERENCES bd_taxrate(id)
);

-- 销售出库单（红单金额为负）
CREATE TABLE im_saloutbill (
    id BIGINT PRIMARY KEY,
    billno VARCHAR(40),
    org BIGINT,
    billtype BIGINT,
    biztype BIGINT,
    billstatus CHAR(1) DEFAULT 'A',
    biztime DATE,
    createtime TIMESTAMP,
    customer BIGINT,
    currency BIGINT,
    settlecurrency BIGINT,
    isvirtualbill BOOLEAN DEFAULT FALSE,
    totalallamount DECIMAL(23, 10) DEFAULT 0,
    FOREIGN KEY (org) REFERENCES bos_org(id),
    FOREIGN KEY (billtype) REFERENCES bos_billtype(id),
    FOREIGN KEY (biztype) REFERENCES bd_biztype(id),
    FOREIGN KEY (customer) REFERENCES bd_customer(id),
    FOREIGN KEY (currency) REFERENCES bd_currency(id),
    FOREIGN KEY (settlecurrency) REFERENCES bd_currency(id)
);

-- 出库单分录：mainbillid / mainbillentryid 为源销售订单及其分录行
CREATE TABLE im_saloutbill_billentry (
    id BIGINT PRIMARY KEY,
    pid BIGINT NOT NULL,
    seq INT,
    material BIGINT,
    unit BIGINT,
    qty DECIMAL(23, 10) DEFAULT 0,
    baseunit BIGINT,
    baseqty DECIMAL(23, 10) DEFAULT 0,
    priceandtax DECIMAL(23, 10) DEFAULT 0,
    amountandtax DECIMAL(23, 10) DEFAULT 0,
    curamountandtax DECIMAL(23, 10) DEFAULT 0,
    mainbillid BIGINT,
    mainbillentryid BIGINT,
    FOREIGN KEY (pid) REFERENCES im_saloutbill(id),
    FOREIGN KEY (material) REFERENCES bd_material(id),
    FOREIGN KEY (unit) REFERENCES bd_measureunits(id),
    FOREIGN KEY (baseunit) REFERENCES bd_measureunits(id)
);
