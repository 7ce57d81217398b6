// Stand-in for the platform: one row of a DataSet; names are case-insensitive, numbers convert between types.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;

public interface Row {

    Object get(String field);

    Object get(int index);

    String getString(String field);

    Integer getInteger(String field);

    Long getLong(String field);

    BigDecimal getBigDecimal(String field);

    Double getDouble(String field);

    Date getDate(String field);
}
