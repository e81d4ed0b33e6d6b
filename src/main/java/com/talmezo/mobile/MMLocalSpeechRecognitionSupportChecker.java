/*
 * Decides whether the device should run speech recognition locally, using the device's ABI, its
 * benchmark score from the repository and, for devices without a score, its total RAM. The public
 * no-argument method feeds the device name from MMDeviceInfo into the private check, which logs
 * the reason for every outcome.
 */
package com.talmezo.mobile;

public class MMLocalSpeechRecognitionSupportChecker {
    private final MMBenchmarkRepository repository;
    private final MMDeviceInfo deviceInfo;

    MMLocalSpeechRecognitionSupportChecker(MMBenchmarkRepository repository, MMDeviceInfo deviceInfo) {
        this.repository = repository;
        this.deviceInfo = deviceInfo;
    }

    private boolean isLocalSpeechRecognitionSupported(String deviceName) {
        String abi = deviceInfo.getBasicAbi();

        // Any ABI containing "arm" returns false before the repository is consulted, so the score
        // lookup never runs for such devices.
        if (abi.contains("arm")) {
            MMMobile.logMessage(deviceName + " contains a 32-bit ARM processor, so it is most likely old. Therefore, the device does not have");
            return false;
        }

        int score = repository.findScore(deviceName);

        // -1 means the device is not in the benchmark repository
        if (score == -1) {
            // With no score, "x86_64" passes on ABI alone, while an ABI containing "aarch64" also
            // needs at least 3000 MB of RAM; for example, aarch64 with 2048 MB falls through to
            // false.
            if ("x86_64".equals(abi) || (abi.contains("aarch64") && deviceInfo.getTotalRamMB() >= 3000)) {
                MMMobile.logMessage(deviceName + " not found in benchmark repository but may support local "
                        + "recognition since it is a 64-bit device and contains a total of 3 GB of RAM or more.");

                return true;
            }

            MMMobile.logMessage(deviceName
                    + " not found in benchmark repository, so device may not support local recognition.");
            return false;
        }

        // A score equal to the base score counts as supported.
        if (score >= repository.getBaseScore()) {
            MMMobile.logMessage(deviceName + " supports local recognition. Score: " + score);
            return true;
        }

        MMMobile.logMessage(deviceName + " does not support local recognition. Score: " + score + "; Base score: "
                + repository.getBaseScore());

        return false;
    }

    /**
     * Determines whether the device supports local speech recognition.
     *
     * @return <code>true</code> when the current device supports local speech recognition; otherwise
     *      <code>false</code>
     */
    public boolean isLocalSpeechRecognitionSupported() {
        return isLocalSpeechRecognitionSupported(deviceInfo.getDeviceName());
    }
}
