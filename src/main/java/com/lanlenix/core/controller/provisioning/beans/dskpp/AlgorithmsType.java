package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.xs.StringType;

import java.util.Vector;

/**
 * A list of identifiers, each in its own entry element: Algorithm here, other names in the
 * subclasses.
 */
public class AlgorithmsType extends XMLBean {
    private final String mEntryName;
    private Vector mEntries = new Vector(1);

    public AlgorithmsType(String name) {
        this(name, "Algorithm");
    }

    protected AlgorithmsType(String name, String entryName) {
        super(name, NamespaceHelper.DSKPP);
        mEntryName = entryName;
        mEntries.addElement(new StringType(entryName, NamespaceHelper.DSKPP));
    }

    /**
     * Only the parsed or set entries; an untouched prototype left in the holder is not returned.
     */
    public StringType[] getAlgorithmArray() {
        Vector touched = new Vector();
        for (int i = 0; i < mEntries.size(); i++) {
            if (((XmlObject) mEntries.elementAt(i)).isTouched()) {
                touched.addElement(mEntries.elementAt(i));
            }
        }
        return (StringType[]) ArrayUtils.toArray(touched, new StringType[touched.size()]);
    }

    /**
     * Replaces the entries and marks the list touched, so it is sent even when empty.
     */
    public void setAlgorithmArray(String[] identifiers) {
        super.touch();
        mEntries.removeAllElements();
        for (int i = 0; i < identifiers.length; i++) {
            StringType entry = new StringType(mEntryName, NamespaceHelper.DSKPP);
            entry.setString(identifiers[i]);
            mEntries.addElement(entry);
        }
        if (mEntries.isEmpty()) {
            mEntries.addElement(new StringType(mEntryName, NamespaceHelper.DSKPP));
        }
    }

    public XmlObject getNewInstance() {
        return new AlgorithmsType(mName);
    }

    public Vector getOptionalChildren() {
        Vector result = new Vector();
        result.addElement(mEntries);
        return result;
    }

    public Vector getOrderdChildren() {
        return (Vector) mEntries.clone();
    }
}
