/*
 * Holds the two responses gathered by TelemedicineInfoCommand, the FDI info and the other users,
 * as one result exposed through getters.
 */
package com.brivitra.clinical.Telemedicine;

public class TelemedicineInfo {
    private ECFGetFDIInfo.Response fdiInfoResponse;
    private ECFGetOtherUsers.Response otherUsersResponse;

    public TelemedicineInfo(ECFGetFDIInfo.Response fdiInfoResponse, ECFGetOtherUsers.Response otherUsersResponse) {
        this.fdiInfoResponse = fdiInfoResponse;
        this.otherUsersResponse = otherUsersResponse;
    }

    public ECFGetFDIInfo.Response getFdiInfoResponse() {
        return fdiInfoResponse;
    }

    public ECFGetOtherUsers.Response getOtherUsersResponse() {
        return otherUsersResponse;
    }
}
