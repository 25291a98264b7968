package es.zaltaren.sdk.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the router of the native positioning library ({@code libserver}, behind NativeCore),
 * which cannot be had: shortest paths (Dijkstra) on the building's paths graph of the dashboard.
 * A path runs from the origin to the graph node nearest to it on its floor, along the graph, and
 * from the node nearest to the destination on its floor to the destination. Edges cost their
 * length in metres, a floor change {@link #FLOOR_CHANGE_COST} more. ONLY_ACCESSIBLE leaves out the
 * edges not marked accessible; ONLY_NOT_ACCESSIBLE_FLOOR_CHANGES the accessible floor changes.
 */
public class GraphRouter {

    public static final double FLOOR_CHANGE_COST = 10;

    private static final class Node {
        final String floorId;
        final double x;
        final double y;
        final List<Object[]> edges = new ArrayList<>();

        Node(String floorId, double x, double y) {
            this.floorId = floorId;
            this.x = x;
            this.y = y;
        }
    }

    private final Map<Integer, Node> nodes = new HashMap<>();

    public synchronized void loadGraph(String graph, String building) {
        nodes.clear();
        try {
            JSONObject json = new JSONObject(graph);
            JSONArray nodeArray = json.getJSONArray("nodes");
            for (int i = 0; i < nodeArray.length(); i++) {
                JSONObject node = nodeArray.getJSONObject(i);
                nodes.put(node.getInt("id"), new Node(node.getString("floor_id"), node.getDouble("x"), node.getDouble("y")));
            }
            JSONArray edges = json.getJSONArray("edges");
            for (int i = 0; i < edges.length(); i++) {
                JSONObject edge = edges.getJSONObject(i);
                Node from = nodes.get(edge.getInt("from"));
                Node to = nodes.get(edge.getInt("to"));
                boolean accessible = edge.optBoolean("accessible", true);
                from.edges.add(new Object[]{to, accessible});
                to.edges.add(new Object[]{from, accessible});
            }
        } catch (JSONException e) {
            nodes.clear();
        }
    }

    public synchronized String shortestPath(int orgFloorId, float orgX, float orgY, int dstFloorId, float dstX, float dstY,
                                            String options) {
        Node start = nearest(String.valueOf(orgFloorId), orgX, orgY);
        Node goal = nearest(String.valueOf(dstFloorId), dstX, dstY);
        if (start == null || goal == null) {
            return "";
        }
        Map<Node, Double> cost = new HashMap<>();
        Map<Node, Node> previous = new HashMap<>();
        PriorityQueue<Object[]> queue = new PriorityQueue<>((a, b) -> Double.compare((Double) a[1], (Double) b[1]));
        cost.put(start, 0.0);
        queue.add(new Object[]{start, 0.0});
        while (!queue.isEmpty()) {
            Object[] head = queue.poll();
            Node node = (Node) head[0];
            if ((Double) head[1] > cost.get(node)) continue;
            if (node == goal) break;
            for (Object[] edge : node.edges) {
                Node next = (Node) edge[0];
                boolean accessible = (Boolean) edge[1];
                boolean floorChange = !next.floorId.equals(node.floorId);
                if ("ONLY_ACCESSIBLE".equals(options) && !accessible) continue;
                if ("ONLY_NOT_ACCESSIBLE_FLOOR_CHANGES".equals(options) && floorChange && accessible) continue;
                double step = Math.hypot(next.x - node.x, next.y - node.y) + (floorChange ? FLOOR_CHANGE_COST : 0);
                double total = cost.get(node) + step;
                Double known = cost.get(next);
                if (known == null || total < known) {
                    cost.put(next, total);
                    previous.put(next, node);
                    queue.add(new Object[]{next, total});
                }
            }
        }
        if (!cost.containsKey(goal)) {
            return "";
        }
        List<Node> nodePath = new ArrayList<>();
        for (Node node = goal; node != null; node = previous.get(node)) {
            nodePath.add(0, node);
        }
        try {
            JSONArray path = new JSONArray();
            path.put(point(String.valueOf(orgFloorId), orgX, orgY));
            for (Node node : nodePath) {
                path.put(point(node.floorId, node.x, node.y));
            }
            path.put(point(String.valueOf(dstFloorId), dstX, dstY));
            return new JSONObject().put("path", path).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private Node nearest(String floorId, double x, double y) {
        Node best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Node node : nodes.values()) {
            double distance = Math.hypot(node.x - x, node.y - y);
            if (node.floorId.equals(floorId) && distance < bestDistance) {
                best = node;
                bestDistance = distance;
            }
        }
        return best;
    }

    private static JSONObject point(String floorId, double x, double y) throws JSONException {
        return new JSONObject().put("floorId", floorId).put("x", x).put("y", y);
    }
}
