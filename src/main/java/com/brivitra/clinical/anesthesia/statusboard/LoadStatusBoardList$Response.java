package com.brivitra.clinical.anesthesia.statusboard;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.Anesthesia.LoadStatusBoardList.Response")
public final class LoadStatusBoardList$Response implements Serializable {
    private LoadStatusBoardList$StatusBoardReport[] _statusBoards;

    public LoadStatusBoardList$StatusBoardReport[] getStatusBoards() {
        return this._statusBoards;
    }

    public void setStatusBoards(LoadStatusBoardList$StatusBoardReport[] statusBoardReportArr) {
        this._statusBoards = statusBoardReportArr;
    }

    @Override
    public String toString() {
        // Debug text. Boards "A" and "B" give "StatusBoard\n{\n\t[A] \n\t[B] \n}". A null array
        // gives "StatusBoard\n{}".
        StringBuilder sb = new StringBuilder();
        sb.append("StatusBoard\n{");
        if (this._statusBoards != null) {
            sb.append("\n");
            for (LoadStatusBoardList$StatusBoardReport statusBoardReport : this._statusBoards) {
                sb.append("\t[" + statusBoardReport.getName() + "] \n");
            }
        }
        return sb.append("}").toString();
    }
}
