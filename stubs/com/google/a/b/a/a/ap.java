// Stand-in for the Analytics API's data query answer (GaData), a JSON object like the real one:
// "totalResults" always, "rows" only when the query matched some.
package com.google.a.b.a.a;

import java.util.HashMap;
import java.util.List;

public class ap extends HashMap<String, Object> {

    /** The rows: dimension values then metric values, as strings; null when there are none. */
    @SuppressWarnings("unchecked")
    public List<List<String>> getRows() {
        return (List<List<String>>) get("rows");
    }
}
