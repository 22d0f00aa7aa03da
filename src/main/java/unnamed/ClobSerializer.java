/*
 * Serializes a JDBC Clob as a JSON string by reading its whole character stream into memory in
 * 2048-char chunks, closing the reader, and writing the collected text. A null value is written as
 * JSON null.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.sql.Clob;
import java.sql.SQLException;

public class ClobSerializer implements ObjectSerializer {

    public final static ClobSerializer INSTANCE = new ClobSerializer();

    @Override
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType,
                      int features) throws IOException // 序列化
    {
        try {
            if (object == null) {
                serializer.writeNull();
                return;
            }

            final char[] buf = new char[2048];

            Clob clob = (Clob) object;
            Reader reader = clob.getCharacterStream();

            StringBuilder stringBuf = new StringBuilder();

            int len;
            try {
                // read returns -1 at end of stream, which ends the loop. Any error while reading
                // becomes a JSONException, and the finally block closes the reader in both cases.
                while ((len = reader.read(buf, 0, buf.length)) >= 0) {
                    stringBuf.append(buf, 0, len);
                }
            } catch (Exception e) {
                throw new JSONException("read string from reader error", e);
            } finally {
                reader.close();
            }
            String strValue = stringBuf.toString();

            serializer.write(strValue);
        } catch (SQLException ex) {
            // A SQLException from getCharacterStream is rethrown wrapped in an IOException.
            throw new IOException("write clob error", ex);
        }
    }
}
