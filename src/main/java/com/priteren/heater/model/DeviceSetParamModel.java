/*
 * Holds the server's reply to a set-parameter command: a success flag plus a CommandResult. That
 * result gives the command's key, whether it is still running, whether its data was in error,
 * whether the device was online, and a result string. The key is what APIAction.checkCommandResult
 * requires.
 */
package com.priteren.heater.model;

public class DeviceSetParamModel {
    private CommandResult result;
    private boolean success;

    /**
     * As a non-static inner class, a CommandResult can only be created through an existing
     * DeviceSetParamModel instance.
     */
    public class CommandResult {
        private String commandKey;
        private boolean commandIsRunning;
        private boolean dataError;
        private boolean deviceOnline;
        private String result;

        public boolean isCommandIsRunning() {
            return this.commandIsRunning;
        }

        public boolean isDataError() {
            return this.dataError;
        }

        public boolean isDeviceOnline() {
            return this.deviceOnline;
        }

        public String getCommandKey() {
            return this.commandKey;
        }

        public String getResult() {
            return this.result;
        }

        public void setCommandIsRunning(boolean commandIsRunning) {
            this.commandIsRunning = commandIsRunning;
        }

        public void setCommandKey(String commandKey) {
            this.commandKey = commandKey;
        }

        public void setDataError(boolean dataError) {
            this.dataError = dataError;
        }

        public void setDeviceOnline(boolean deviceOnline) {
            this.deviceOnline = deviceOnline;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }

    public CommandResult getResult() {
        return this.result;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setResult(CommandResult result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
