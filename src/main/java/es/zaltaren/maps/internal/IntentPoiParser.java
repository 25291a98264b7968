package es.zaltaren.maps.internal;

import android.content.Intent;
import android.net.Uri;

import java.util.List;

/**
 * Accepts only ACTION_VIEW intents whose URI has scheme "zaltaren" and host "show_poi"; any other
 * intent yields null.
 */
public class IntentPoiParser {
        private static final String SCHEME = "zaltaren";
        private static final String HOST = "show_poi";

        public static IntentPoiParser create() {
            return new IntentPoiParser();
        }

        /**
         * Extrae los datos del Intent si contiene los parámetros necesarios
         * @param intent Intent recibido por la Activity
         * @return PoiData con los datos o null si no son válidos
         */
        public PoiData parseIntent(Intent intent) {
            if (intent == null) {
                return null;
            }

            if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
                return null;
            }

            Uri data = intent.getData();
            if (data == null) {
                return null;
            }

            if (!SCHEME.equals(data.getScheme())) {
                return null;
            }

            if (!HOST.equals(data.getHost())) {
                return null;
            }

            return parsePoiData(data);
        }

        private PoiData parsePoiData(Uri data) {
            // Obtenemos los path segments
            List<String> segments = data.getPathSegments();

            // Se necesitan al menos 4 segmentos
            if (segments.size() < 4) {
                return null;
            }

            // El buildingId está en el índice 1 y el poiId en el índice 3
            String buildingId = segments.get(1);
            // A start_route value of "false" or "0" (any case) gives false, any other value true,
            // and a missing parameter false.
            String poiId = segments.get(3);

            // Parsear el parámetro start_route (opcional, default false)
            boolean startRoute = data.getBooleanQueryParameter("start_route", false);

            return new PoiData(buildingId, poiId, startRoute);
        }

        /**
         * Clase para encapsular los datos extraídos del Intent
         */
        public class PoiData {
            private final String buildingId;
            private final String poiId;
            private final boolean startRoute;

            public PoiData(String buildingId, String poiId, boolean startRoute) {
                this.buildingId = buildingId;
                this.poiId = poiId;
                this.startRoute = startRoute;
            }

            public String getBuildingId() {
                return buildingId;
            }

            public String getPoiId() {
                return poiId;
            }

            public boolean isStartRoute() {
                return startRoute;
            }

            @Override
            public String toString() {
                return "IntentPoiData{" +
                        "buildingId='" + buildingId + '\'' +
                        ", poiId='" + poiId + '\'' +
                        ", startRoute=" + startRoute +
                        '}';
            }
        }
}
