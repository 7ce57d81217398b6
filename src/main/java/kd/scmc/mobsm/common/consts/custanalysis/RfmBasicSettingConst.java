/*
 * Field names of the RFM basic settings form: the sales org scope and bill number, a percentage
 * for each dimension, and one entry for each of R, F and M. Each entry holds min and max values,
 * custom tags, values, units and core fields.
 */
package kd.scmc.mobsm.common.consts.custanalysis;

/**
 * Every per-dimension field comes as an R, F and M triple. The entry, min/max, tag, unit and core
 * fields end with the lower-case letter, as in minvaluer. The percentage and value fields start
 * with it, as in rpercentage and rvalue.
 */
public class RfmBasicSettingConst {

    public static final String SALE_ORG             = "saleorg";

    public static final String IS_ALL_SALE_ORG      = "isallsaleorg"; 

    public static final String BILL_NO              = "billno";

    public static final String R_PERCENTAGE         = "rpercentage";

    public static final String F_PERCENTAGE         = "fpercentage";

    public static final String M_PERCENTAGE         = "mpercentage";

    public static final String ENTRY_R              = "entryr";

    public static final String ENTRY_F              = "entryf";

    public static final String ENTRY_M              = "entrym";

    /**
     * MIN_VALUE and MAX_VALUE for each dimension are fields of that dimension's entry, next to its
     * tag, unit and core fields.
     */
    public static final String MIN_VALUE_R          = "minvaluer";
    
    public static final String MAX_VALUE_R          = "maxvaluer";

    public static final String MIN_VALUE_F          = "minvaluef";
    
    public static final String MAX_VALUE_F          = "maxvaluef";

    public static final String MIN_VALUE_M          = "minvaluem";
    
    public static final String MAX_VALUE_M          = "maxvaluem";

    public static final String CUSTOM_TAG_R         = "customtagr";
    
    public static final String CUSTOM_TAG_F         = "customtagf";
    
    public static final String CUSTOM_TAG_M         = "customtagm";
    
    public static final String R_VALUE              = "rvalue";
    public static final String F_VALUE              = "fvalue";
    public static final String M_VALUE              = "mvalue";
    
    public static final String UNIT_R               = "unitr";
    public static final String UNIT_F               = "unitf";
    public static final String UNIT_M               = "unitm";

    public static final String CORE_R               = "corer";
    public static final String CORE_F               = "coref";
    public static final String CORE_M               = "corem";
}
