package es.zaltaren.sdk.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Hidden Markov Model-based environment classifier (Indoor vs Outdoor).
 * Uses averages of the latest signal readings and applies temporal smoothing.
 */
public final class IndoorOutdoorClassifier implements EnvironmentClassifier {

    /**
     * Posterior probabilities as [indoor, outdoor]. They carry over between calls, so each result
     * depends on earlier observations.
     */
    public float[] stateProbabilities = {0.5f, 0.5f};
    public int windowSize=0;
    public float averageSignal=0;
    public ThresholdLevel indoorThreshold = ThresholdLevel.DEFAULT;

    // Transition matrix (Indoor/Outdoor persistence)
    public static float[][] transitionMatrix = {
            {0.99f, 0.01f}, // Indoor → [Indoor, Outdoor]
            {0.01f, 0.99f}  // Outdoor → [Indoor, Outdoor]
    };

    // Emission probabilities, indexed by the observed state
    public float[][] emissionMatrix = {
            {0.8f, 0.2f}, // Indoor emission
            {0.2f, 0.8f}  // Outdoor emission
    };

    /**
     * Performs environment classification based on the averaged signal readings.
     */
    @Override
    public Environment classify(List<SensorWindow> sensorData) {
        int state;
        // Default state if there is no data
        if (sensorData.isEmpty()) {
            state = 0;
            windowSize = 0;
            averageSignal=0;
        }
        else {
            List<SignalReading> currentWifi = new ArrayList<>();
            // Only the most recent window's samples are used.
            currentWifi.addAll(sensorData.get(sensorData.size() - 1).samples);

            ArrayList<SignalReading> tempFilterSNR = new ArrayList<>();
            for (SignalReading currentSNR : currentWifi) {
                // Zero readings count as missing and are dropped.
                if (currentSNR.value == 0) {
                    continue;
                }
                tempFilterSNR.add(currentSNR);
            }
            // At least five nonzero readings are needed. With fewer, the observation is state 0
            // and the reported statistics reset to zero.
            if (tempFilterSNR.size() > 4) {
                // Sum all valid samples and calculate the average value
                float sum = 0;
                if (!tempFilterSNR.isEmpty()) {
                    for (SignalReading snr : tempFilterSNR) {
                        sum += snr.value;
                    }
                    sum = sum / tempFilterSNR.size();
                }
                // An observation of 1 means the average is strictly above the threshold.
                windowSize = tempFilterSNR.size();
                averageSignal = sum;
                // Determine the observed state from the average
                state = sum > indoorThreshold.value ? 1 : 0;
            }
            else{
                state = 0;
                windowSize = 0;
                averageSignal=0;
            }
        }

        // Example: from 0.5/0.5, both predictions stay 0.5, since 0.5*0.99 + 0.5*0.01 = 0.5.
        float[] predicted = new float[2];
        // 1. Predict: project states using the transition matrix
        predicted[0] = stateProbabilities[0] * transitionMatrix[0][0] + stateProbabilities[1] * transitionMatrix[1][0];
        predicted[1] = stateProbabilities[0] * transitionMatrix[0][1] + stateProbabilities[1] * transitionMatrix[1][1];

        float[] emission = new float[2];
        // 2. Update: use the emission probabilities of the observed state
        emission[0] = emissionMatrix[0][state];
        emission[1] = emissionMatrix[1][state];

        // Small smoothing term added to both emission probabilities
        float small = 0.05f;
        // For observation 0, 0.8/0.2 becomes 0.85/0.25, which normalizes to about 0.773/0.227.
        // That becomes the posterior when starting from 0.5/0.5.
        emission[0] += small;
        emission[1] += small;

        float[] normalizedEmission = normalize(emission);
        stateProbabilities[0] = predicted[0] * normalizedEmission[0];
        stateProbabilities[1] = predicted[1] * normalizedEmission[1];

        stateProbabilities = normalize(stateProbabilities);

        float threshold = indoorThreshold.value;

        float predictedIndoor = predicted[0];
        float predictedOutdoor = predicted[1];

        float correctedIndoor = normalizedEmission[0];
        float correctedOutdoor = normalizedEmission[1];

        float indoor_out = stateProbabilities[0];

        // Outdoor requires strictly more than 0.5. A tie reports INDOOR.
        if (stateProbabilities[1] > 0.5) {
            SdkState.broadcaster.notifyIndoorOutdoorInfo("OUTDOOR", windowSize, averageSignal);
            return Environment.OUTDOOR;
        }
        else {
            SdkState.broadcaster.notifyIndoorOutdoorInfo("INDOOR", windowSize, averageSignal);
            return Environment.INDOOR;
        }
    }

    /**
     * Divides in place and returns the same array. An all-zero input yields NaN.
     */
    public final float[] normalize(float[] probs) {
        float sum = 0f;
        for (float v : probs) sum += v;
        for (int i = 0; i < probs.length; i++) probs[i] /= sum;
        return probs;
    }

}
