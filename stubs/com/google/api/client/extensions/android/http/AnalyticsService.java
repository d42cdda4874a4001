// Stand-in for Google's Analytics service (its version 3 management, metadata and data calls).
// The real service can't be reached from here, so this answers the app's requests from a JSON
// data file, named by the system property "analytics.data" (by default the sample
// stubs/analytics-sample.json): the account summaries, the column metadata, and data queries,
// which it runs for real over the file's rows. Answers and errors are JSON, as the service's are.
package com.google.api.client.extensions.android.http;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.LowLevelHttpResponse;
import com.google.api.client.json.Json;
import com.google.api.client.testing.http.MockLowLevelHttpResponse;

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
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class AnalyticsService {

    static final String DATA_FILE_PROPERTY = "analytics.data";

    static final String SAMPLE_DATA_FILE = "stubs/analytics-sample.json";

    /** The service's answer to a request for this address. */
    static LowLevelHttpResponse answer(String url) throws IOException {
        // The answer depends on the address alone; no OAuth token is checked, whereas the real
        // service rejects a request without valid authorisation with a 401 error.
        GenericUrl request = new GenericUrl(url);
        String path = request.getRawPath();
        try {
            JSONObject data = load();
            if (path.endsWith("/management/accountSummaries")) {
                return reply(200, accountSummaries(data));
            } else if (path.endsWith("/metadata/ga/columns")) {
                return reply(200, columns(data));
            } else if (path.endsWith("/data/ga")) {
                return reply(200, new Query(request).run(data));
            }
            return error(404, "Not Found");
        } catch (ServiceError ex) {
            return error(400, ex.getMessage());
        } catch (JSONException ex) {
            throw new IOException("Malformed data file", ex);
        }
    }

    private static LowLevelHttpResponse reply(int statusCode, JSONObject body) {
        return new MockLowLevelHttpResponse().setStatusCode(statusCode).setContentType(Json.MEDIA_TYPE)
                .setContent(body.toString());
    }

    /** The service's error answer: {"error": {"code": …, "message": …}}. */
    private static LowLevelHttpResponse error(int statusCode, String message) throws IOException {
        try {
            // The real service's error object also carries an "errors" array with reason and
            // domain; here it holds only code and message.
            JSONObject error = new JSONObject().put("code", statusCode).put("message", message);
            return reply(statusCode, new JSONObject().put("error", error));
        } catch (JSONException ex) {
            throw new IOException(ex);
        }
    }

    /** A request that the service refuses, with its message. */
    static class ServiceError extends Exception {
        ServiceError(String message) {
            super(message);
        }
    }

    /** A data query: ids, dates and metrics, and optionally dimensions, sort and row limit. */
    static class Query {
        private final String ids, startDate, endDate, metrics, dimensions, sort;
        private final int maxResults;

        /**
         * Only these parameters are read; filters, segment, start-index and samplingLevel, which
         * the real service applies, are ignored here.
         */
        Query(GenericUrl request) {
            ids = parameter(request, "ids", "");
            startDate = parameter(request, "start-date", "");
            endDate = parameter(request, "end-date", "");
            metrics = parameter(request, "metrics", "");
            dimensions = parameter(request, "dimensions", "");
            sort = parameter(request, "sort", "");
            // A non-numeric max-results throws NumberFormatException out of answer, where the real
            // service replies with a 400 error.
            maxResults = Integer.parseInt(parameter(request, "max-results", "1000"));
        }

        private static String parameter(GenericUrl request, String name, String absent) {
            Object value = request.getFirst(name);
            return value == null ? absent : value.toString();
        }

        JSONObject run(JSONObject data) throws ServiceError, JSONException {
            String profileId = ids.startsWith("ga:") ? ids.substring(3) : "";
            if (!profileIds(data).contains(profileId)) {
                throw new ServiceError("Invalid value '" + ids + "' for ids parameter.");
            }
            final List<String> metricIds = split(metrics);
            final List<String> dimensionIds = split(dimensions);
            if (metricIds.isEmpty()) {
                throw new ServiceError("At least one metric must be specified.");
            }
            // No cap is put on how many columns are asked for, unlike the real service, which
            // allows at most 10 metrics and 7 dimensions.
            Map<String, String> types = columnTypes(data);
            for (String metric : metricIds) {
                if (!"METRIC".equals(types.get(metric))) {
                    throw new ServiceError("Unknown metric(s): " + metric);
                }
            }
            for (String dimension : dimensionIds) {
                if (!"DIMENSION".equals(types.get(dimension))) {
                    throw new ServiceError("Unknown dimension(s): " + dimension);
                }
            }
            // Relative dates count from the device's time zone here; the real service counts them
            // in the view's own time zone.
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

            // Only totalResults and rows are returned; the real answer also carries kind,
            // columnHeaders, totalsForAllResults, the query and profile details.
            JSONObject answer = new JSONObject();
            answer.put("totalResults", result.size());
            if (result.size() > maxResults) {
                result = new ArrayList<List<String>>(result.subList(0, maxResults));
            }
            if (!result.isEmpty()) {
                answer.put("rows", new JSONArray(result));
            }
            return answer;
        }

        private void sortRows(List<List<String>> rows, List<String> dimensionIds, List<String> metricIds) throws ServiceError {
            final List<String> columns = new ArrayList<String>(dimensionIds);
            columns.addAll(metricIds);
            final List<Integer> fields = new ArrayList<Integer>();
            final List<Boolean> descending = new ArrayList<Boolean>();
            for (String field : split(sort)) {
                boolean down = field.startsWith("-");
                int index = columns.indexOf(down ? field.substring(1) : field);
                if (index < 0) {
                    throw new ServiceError("Sort field '" + field + "' is not a requested metric or dimension.");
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

    private static JSONObject load() throws IOException {
        String path = System.getProperty(DATA_FILE_PROPERTY, SAMPLE_DATA_FILE);
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (JSONException ex) {
            throw new IOException("Malformed data file " + path, ex);
        }
    }

    /** Each account with its web properties, and each of those with its profiles: ids and names. */
    private static JSONObject accountSummaries(JSONObject data) throws JSONException {
        JSONArray accounts = data.getJSONArray("accounts");
        JSONArray items = new JSONArray();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            JSONArray properties = account.getJSONArray("properties");
            JSONArray webProperties = new JSONArray();
            for (int j = 0; j < properties.length(); j++) {
                JSONObject property = properties.getJSONObject(j);
                JSONArray profiles = property.getJSONArray("profiles");
                JSONArray profileSummaries = new JSONArray();
                for (int p = 0; p < profiles.length(); p++) {
                    profileSummaries.put(summary(profiles.getJSONObject(p)));
                }
                webProperties.put(summary(property).put("profiles", profileSummaries));
            }
            items.put(summary(account).put("webProperties", webProperties));
        }
        return new JSONObject().put("items", items);
    }

    /**
     * Summaries keep only id and name; the real ones also carry a kind and, for properties and
     * profiles, fields such as websiteUrl and type.
     */
    private static JSONObject summary(JSONObject entry) throws JSONException {
        return new JSONObject().put("id", entry.getString("id")).put("name", entry.getString("name"));
    }

    /** The data file holds the columns of the one report type that the app asks for, "ga". */
    private static JSONObject columns(JSONObject data) throws JSONException {
        JSONArray columns = data.getJSONArray("columns");
        JSONArray items = new JSONArray();
        for (int i = 0; i < columns.length(); i++) {
            JSONObject column = columns.getJSONObject(i);
            items.put(new JSONObject().put("id", column.getString("id")).put("kind", "analytics#column")
                    .put("attributes", column.getJSONObject("attributes")));
        }
        // The real metadata answer also has kind, etag, totalResults and attributeNames beside
        // items.
        return new JSONObject().put("items", items);
    }

    private static List<String> profileIds(JSONObject data) throws JSONException {
        List<String> ids = new ArrayList<String>();
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONArray properties = accounts.getJSONObject(i).getJSONArray("properties");
            for (int j = 0; j < properties.length(); j++) {
                JSONArray profiles = properties.getJSONObject(j).getJSONArray("profiles");
                for (int p = 0; p < profiles.length(); p++) {
                    ids.add(profiles.getJSONObject(p).getString("id"));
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
    private static LocalDate day(String value, LocalDate today) throws ServiceError {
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
            throw new ServiceError("Invalid value '" + value + "' for start-date or end-date parameter.");
        }
    }
}
