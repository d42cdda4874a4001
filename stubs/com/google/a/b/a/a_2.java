// Stand-in for the Analytics API client. The real service can't be reached from here, so this
// serves the calls that the app makes from a JSON data file, named by the system property
// "analytics.data" (by default the sample stubs/analytics-sample.json): the account summaries,
// the column metadata, and data queries, which it runs for real over the file's rows.
package com.google.a.b.a;

import com.google.a.a.c.g.d;
import com.google.a.b.a.a.ap;
import com.google.a.b.a.a.bt;
import com.google.a.b.a.a.cj;
import com.google.a.b.a.a.e;
import com.google.a.b.a.a.f;
import com.google.a.b.a.a.k;
import com.google.a.b.a.a.l;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class a_2 {

    public static final String DATA_FILE_PROPERTY = "analytics.data";

    public static final String SAMPLE_DATA_FILE = "stubs/analytics-sample.json";

    private final com.google.a.a.c.e.a.b.a.a credential;

    a_2(com.google.a.a.c.e.a.b.a.a credential) {
        this.credential = credential;
    }

    /** management(): its a() is accountSummaries(), whose a() is list(). */
    public Accounts n() {
        return new Accounts();
    }

    /** metadata(): its a() is columns(), whose a(reportType) is list(reportType). */
    public Columns o() {
        return new Columns();
    }

    /** data(): its a() is ga(), whose a(ids, startDate, endDate, metrics) is get(…). */
    public Query m() {
        return new Query();
    }

    public class Accounts {
        public Accounts a() {
            return this;
        }

        public e u() throws IOException {
            try {
                return new e(accountSummaries(load()));
            } catch (JSONException ex) {
                throw new IOException("Malformed data file", ex);
            }
        }
    }

    public class Columns {
        public Columns a() {
            return this;
        }

        /** The data file holds the columns of the one report type that the app asks for, "ga". */
        public Columns a(String reportType) {
            return this;
        }

        public l u() throws IOException {
            try {
                JSONArray columns = load().getJSONArray("columns");
                List<k> items = new ArrayList<k>();
                for (int i = 0; i < columns.length(); i++) {
                    JSONObject column = columns.getJSONObject(i);
                    JSONObject attributes = column.getJSONObject("attributes");
                    Map<String, String> attributeMap = new LinkedHashMap<String, String>();
                    for (Iterator<String> names = attributes.keys(); names.hasNext();) {
                        String name = names.next();
                        attributeMap.put(name, attributes.getString(name));
                    }
                    items.add(new k(column.getString("id"), "analytics#column", attributeMap));
                }
                return new l(items);
            } catch (JSONException ex) {
                throw new IOException("Malformed data file", ex);
            }
        }
    }

    public class Query {
        private String ids, startDate, endDate, metrics;
        private String dimensions = "";
        private String sort = "";
        private int maxResults = 1000;

        public Query a() {
            return this;
        }

        public Query a(String ids, String startDate, String endDate, String metrics) {
            this.ids = ids;
            this.startDate = startDate;
            this.endDate = endDate;
            this.metrics = metrics;
            return this;
        }

        /** setDimensions */
        public Query l(String dimensions) {
            this.dimensions = dimensions;
            return this;
        }

        /** setSort: comma-separated column ids, each with "-" before it for descending order. */
        public Query k(String sort) {
            this.sort = sort;
            return this;
        }

        /** setMaxResults */
        public Query a(Integer maxResults) {
            this.maxResults = maxResults;
            return this;
        }

        public ap u() throws IOException {
            try {
                return run(load());
            } catch (JSONException ex) {
                throw new IOException("Malformed data file", ex);
            }
        }

        private ap run(JSONObject data) throws IOException, JSONException {
            String profileId = ids.startsWith("ga:") ? ids.substring(3) : "";
            if (!profileIds(data).contains(profileId)) {
                throw new d(400, "Invalid value '" + ids + "' for ids parameter.");
            }
            final List<String> metricIds = split(metrics);
            final List<String> dimensionIds = split(dimensions);
            if (metricIds.isEmpty()) {
                throw new d(400, "At least one metric must be specified.");
            }
            Map<String, String> types = columnTypes(data);
            for (String metric : metricIds) {
                if (!"METRIC".equals(types.get(metric))) {
                    throw new d(400, "Unknown metric(s): " + metric);
                }
            }
            for (String dimension : dimensionIds) {
                if (!"DIMENSION".equals(types.get(dimension))) {
                    throw new d(400, "Unknown dimension(s): " + dimension);
                }
            }
            LocalDate today = Instant.ofEpochMilli(System.currentTimeMillis()).atZone(ZoneId.systemDefault()).toLocalDate();
            LocalDate start = day(startDate, today);
            LocalDate end = day(endDate, today);

            // Grouped by the dimension values, which also give the default order.
            Map<List<String>, double[]> groups = new TreeMap<List<String>, double[]>(new Comparator<List<String>>() {
                public int compare(List<String> left, List<String> right) {
                    for (int i = 0; i < left.size(); i++) {
                        int order = left.get(i).compareTo(right.get(i));
                        if (order != 0) {
                            return order;
                        }
                    }
                    return 0;
                }
            });
            if (dimensionIds.equals(Collections.singletonList("ga:date"))) {
                for (LocalDate date = start; !date.isAfter(end); date = date.plusDays(1)) {
                    groups.put(Collections.singletonList(date.format(DateTimeFormatter.BASIC_ISO_DATE)), new double[metricIds.size()]);
                }
            }
            JSONArray rows = data.getJSONArray("rows");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                LocalDate date = today.minusDays(row.getInt("day"));
                if (!row.getString("profile").equals(profileId) || date.isBefore(start) || date.isAfter(end)) {
                    continue;
                }
                List<String> key = new ArrayList<String>();
                for (String dimension : dimensionIds) {
                    if (dimension.equals("ga:date")) {
                        key.add(date.format(DateTimeFormatter.BASIC_ISO_DATE));
                    } else if (dimension.equals("ga:year")) {
                        key.add(String.valueOf(date.getYear()));
                    } else {
                        key.add(row.optString(dimension, "(not set)"));
                    }
                }
                double[] sums = groups.get(key);
                if (sums == null) {
                    sums = new double[metricIds.size()];
                    groups.put(key, sums);
                }
                for (int m = 0; m < metricIds.size(); m++) {
                    sums[m] += row.optDouble(metricIds.get(m), 0);
                }
            }

            List<List<String>> result = new ArrayList<List<String>>();
            for (Map.Entry<List<String>, double[]> group : groups.entrySet()) {
                List<String> cells = new ArrayList<String>(group.getKey());
                for (double sum : group.getValue()) {
                    cells.add(sum == Math.rint(sum) ? String.valueOf((long) sum) : String.valueOf(sum));
                }
                result.add(cells);
            }
            sortRows(result, dimensionIds, metricIds);

            ap answer = new ap();
            answer.put("totalResults", result.size());
            if (result.size() > maxResults) {
                result = new ArrayList<List<String>>(result.subList(0, maxResults));
            }
            if (!result.isEmpty()) {
                answer.put("rows", result);
            }
            return answer;
        }

        private void sortRows(List<List<String>> rows, List<String> dimensionIds, List<String> metricIds) throws d {
            final List<String> columns = new ArrayList<String>(dimensionIds);
            columns.addAll(metricIds);
            final List<Integer> fields = new ArrayList<Integer>();
            final List<Boolean> descending = new ArrayList<Boolean>();
            for (String field : split(sort)) {
                boolean down = field.startsWith("-");
                int index = columns.indexOf(down ? field.substring(1) : field);
                if (index < 0) {
                    throw new d(400, "Sort field '" + field + "' is not a requested metric or dimension.");
                }
                fields.add(index);
                descending.add(down);
            }
            final int dimensionCount = dimensionIds.size();
            Collections.sort(rows, new Comparator<List<String>>() {
                public int compare(List<String> left, List<String> right) {
                    for (int i = 0; i < fields.size(); i++) {
                        int column = fields.get(i);
                        int order = column < dimensionCount
                                ? left.get(column).compareTo(right.get(column))
                                : Double.compare(Double.parseDouble(left.get(column)), Double.parseDouble(right.get(column)));
                        if (order != 0) {
                            return descending.get(i) ? -order : order;
                        }
                    }
                    return 0;
                }
            });
        }
    }

    /** The request needs the account that the user signed in with. */
    private JSONObject load() throws IOException {
        if (credential.selectedAccountName() == null) {
            throw new com.google.a.a.c.e.a.b.a.e("No account selected: the user must sign in.");
        }
        String path = System.getProperty(DATA_FILE_PROPERTY, SAMPLE_DATA_FILE);
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (JSONException ex) {
            throw new IOException("Malformed data file " + path, ex);
        }
    }

    private static List<f> accountSummaries(JSONObject data) throws JSONException {
        JSONArray accounts = data.getJSONArray("accounts");
        List<f> summaries = new ArrayList<f>();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            JSONArray properties = account.getJSONArray("properties");
            List<cj> propertySummaries = new ArrayList<cj>();
            for (int j = 0; j < properties.length(); j++) {
                JSONObject property = properties.getJSONObject(j);
                JSONArray profiles = property.getJSONArray("profiles");
                List<bt> profileSummaries = new ArrayList<bt>();
                for (int p = 0; p < profiles.length(); p++) {
                    JSONObject profile = profiles.getJSONObject(p);
                    profileSummaries.add(new bt(profile.getString("id"), profile.getString("name")));
                }
                propertySummaries.add(new cj(property.getString("id"), property.getString("name"), profileSummaries));
            }
            summaries.add(new f(account.getString("id"), account.getString("name"), propertySummaries));
        }
        return summaries;
    }

    private static List<String> profileIds(JSONObject data) throws JSONException {
        List<String> ids = new ArrayList<String>();
        for (f account : accountSummaries(data)) {
            for (cj property : account.e()) {
                for (bt profile : property.h()) {
                    ids.add(profile.a());
                }
            }
        }
        return ids;
    }

    private static Map<String, String> columnTypes(JSONObject data) throws JSONException {
        Map<String, String> types = new HashMap<String, String>();
        JSONArray columns = data.getJSONArray("columns");
        for (int i = 0; i < columns.length(); i++) {
            JSONObject column = columns.getJSONObject(i);
            types.put(column.getString("id"), column.getJSONObject("attributes").getString("type"));
        }
        return types;
    }

    private static List<String> split(String list) {
        return list.isEmpty() ? new ArrayList<String>() : Arrays.asList(list.split(","));
    }

    /** "today", "yesterday", "NdaysAgo" or yyyy-MM-dd, against the device's clock. */
    private static LocalDate day(String value, LocalDate today) throws d {
        if (value.equals("today")) {
            return today;
        }
        if (value.equals("yesterday")) {
            return today.minusDays(1);
        }
        if (value.matches("\\d+daysAgo")) {
            return today.minusDays(Integer.parseInt(value.substring(0, value.length() - "daysAgo".length())));
        }
        try {
            return LocalDate.parse(value);
        } catch (DateTimeParseException ex) {
            throw new d(400, "Invalid value '" + value + "' for start-date or end-date parameter.");
        }
    }
}
