// Stand-in for the msmob app (mobile bill templates): sort directions of a bill list.
package kd.scmc.msmob.common.enums;

public enum BillSortType {
    DESC
}
