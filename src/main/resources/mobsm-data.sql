-- 智能销售办公预置数据：默认 RFM 方案（近6个月、数据来源销售订单、权重 R40 F30 M30、适用全部销售组织）
INSERT INTO mobsm_rfmbasicset (id, billno, billstatus, daterange, billname, rpercentage, fpercentage, mpercentage, saleorg, isallsaleorg)
VALUES (1, 'RFM-001', 'C', 'B', 'A', 40, 30, 30, NULL, TRUE);

-- R：最近一次购买距今天数的分档下限
INSERT INTO mobsm_rfmbasicset_entryr (id, pid, seq, minvaluer) VALUES
(11, 1, 1, 0), (12, 1, 2, 30), (13, 1, 3, 60), (14, 1, 4, 90), (15, 1, 5, 180);

-- F：购买次数的分档下限
INSERT INTO mobsm_rfmbasicset_entryf (id, pid, seq, minvaluef) VALUES
(21, 1, 1, 10), (22, 1, 2, 6), (23, 1, 3, 4), (24, 1, 4, 2), (25, 1, 5, 1);

-- M：客单价 / 平均单价 的分档下限
INSERT INTO mobsm_rfmbasicset_entrym (id, pid, seq, minvaluem) VALUES
(31, 1, 1, 2.0), (32, 1, 2, 1.5), (33, 1, 3, 1.0), (34, 1, 4, 0.5), (35, 1, 5, 0);
