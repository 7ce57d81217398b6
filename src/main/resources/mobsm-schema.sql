-- 智能销售办公自己的表（在主机表之后执行）

-- 客户价值分析结果：表头（按方案、用户、销售组织、日期各一行）
CREATE TABLE t_mobsm_custanalysishead (
    fid BIGINT PRIMARY KEY,
    fplanid BIGINT,
    fcurrentdate DATE,
    fuserid BIGINT,
    fsaleorgid BIGINT,
    favgday INT,
    favgtime INT,
    favgamount DECIMAL(23, 2),
    favgrval INT,
    favgfval INT,
    favgmval INT,
    funitprice DECIMAL(23, 10)
);

-- 客户价值分析结果：每个客户一行
CREATE TABLE t_mobsm_custanalysisentry (
    fentryid BIGINT PRIMARY KEY,
    fid BIGINT NOT NULL,
    fcustname VARCHAR(80),
    fcustnumber VARCHAR(30),
    frval INT,
    frlabel VARCHAR(40),
    frdate VARCHAR(10),
    frday INT,
    ffval INT,
    fflabel VARCHAR(40),
    fftime INT,
    fmval INT,
    fmlabel VARCHAR(40),
    fmamount DECIMAL(23, 2),
    frfmval DECIMAL(23, 1),
    frfmlabel VARCHAR(40)
);

-- RFM 基础设置：daterange A=3月 B=6月 C=12月 D=24月；billname 数据来源 A=销售订单(减退货申请) B=销售出库单
CREATE TABLE mobsm_rfmbasicset (
    id BIGINT PRIMARY KEY,
    billno VARCHAR(40),
    billstatus CHAR(1) DEFAULT 'A',
    daterange CHAR(1) DEFAULT 'B',
    billname CHAR(1) DEFAULT 'A',
    rpercentage INT,
    fpercentage INT,
    mpercentage INT,
    saleorg BIGINT,
    isallsaleorg BOOLEAN DEFAULT FALSE,
    FOREIGN KEY (saleorg) REFERENCES bos_org(id)
);

-- R 值档（天数，逐行递增）
CREATE TABLE mobsm_rfmbasicset_entryr (
    id BIGINT PRIMARY KEY,
    pid BIGINT NOT NULL,
    seq INT,
    minvaluer INT,
    FOREIGN KEY (pid) REFERENCES mobsm_rfmbasicset(id)
);

-- F 值档（次数，逐行递减）
CREATE TABLE mobsm_rfmbasicset_entryf (
    id BIGINT PRIMARY KEY,
    pid BIGINT NOT NULL,
    seq INT,
    minvaluef INT,
    FOREIGN KEY (pid) REFERENCES mobsm_rfmbasicset(id)
);

-- M 值档（客单价与总平均单价之比，逐行递减）
CREATE TABLE mobsm_rfmbasicset_entrym (
    id BIGINT PRIMARY KEY,
    pid BIGINT NOT NULL,
    seq INT,
    minvaluem DECIMAL(23, 10),
    FOREIGN KEY (pid) REFERENCES mobsm_rfmbasicset(id)
);
