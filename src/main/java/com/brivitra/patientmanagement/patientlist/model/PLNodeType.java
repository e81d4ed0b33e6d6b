/*
 * Lists the kinds of node in the patient-list tree, each carrying an integer code exposed through
 * ValueHolder. Folder kinds use codes above 100, and PLNodeNone uses -1; getPLNodeType maps a code
 * back to its constant.
 */
package com.brivitra.patientmanagement.patientlist.model;

import com.brivitra.util.EnumUtil;
import com.brivitra.util.ValueHolder;

import java.io.Serializable;

public enum PLNodeType implements ValueHolder<Integer>, Serializable  {
    PLNodeNone(-1),
    PLNodeSystemList(0),
    PLNodeUserList(1),
    PLNodeSharedList(2),
    PLNodeMasterList(3),
    PLNodeCustomSystemListFolder(4),
    PLNodeSystemListGrouper(5),
    PLNodeMyListTemplate(6),
    PLNodeColumnGrouper(7),
    PLNodeHandoffTemplate(8),
    PLNodeBrainList(9),
    PLNodeUserListFolder(101),
    PLNodeSharedListFolder(102),
    PLNodeSystemListFolder(103),
    PLNodeRootFolder(104);

    private final int _value;

    PLNodeType(int value){
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }


    /**
     * PLNodeCustomSystemListFolder is passed as the fallback for codes that match no constant, so
     * an unrecognised code does not come back as PLNodeNone.
     */
    public static PLNodeType getPLNodeType(int value) {
        return EnumUtil.findByValueOrDefault(PLNodeType.class, value, PLNodeCustomSystemListFolder);
    }
}
