/*
 * Holds a MAC value as Base64 text together with its MacAlgorithm attribute, as a bean in the
 * DSKPP namespace. Byte arrays are encoded on set and decoded on get. saveContent and getContent
 * pass the Base64 text through unchanged, so both paths share one stored string.
 */
package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.util.crypt.coder.Base64;

import java.util.Vector;

public class MacType extends XMLBean {
    /**
     * Base64 text of the MAC, null until setByteArrayValue or saveContent is called.
     */
    private String mTheMac;

    public MacType(String name) {
        super(name, NamespaceHelper.DSKPP);
    }
    private String mMacAlgorithm = "";

    public String getMacAlgorithm() {
        super.touch();
        return mMacAlgorithm;
    }

    public void setMacAlgorithm(String identifier) {
        super.touch();
        mMacAlgorithm = identifier;
    }

    /**
     * Stores the encoded form, so getStringValue and getContent return Base64 text, not raw bytes.
     */
    public void setByteArrayValue(byte[] mac) {
        super.touch();
        mTheMac = Base64.encode(mac);
    }

    public byte[] getByteArrayValue() {
        super.touch();
        return Base64.decode(mTheMac);
    }
    public String getStringValue() {
        return mTheMac;
    }

    /**
     * Only the MacAlgorithm attribute is recognised; any other attribute name is ignored.
     */
    public void saveAttribute(Pair attribute) {
        if ("MacAlgorithm".equals(attribute.getName())) {
            mMacAlgorithm = attribute.getValue();
        }
    }

    public void saveContent(String content) {
        mTheMac = content;
    }

    public String getContent() {
        return mTheMac;
    }

    public Vector getAttributes() {
        java.util.Vector result = new java.util.Vector();
        result.addElement(new Pair("MacAlgorithm", mMacAlgorithm));
        return result;
    }

    /**
     * The copy receives only the element name; the algorithm and the MAC value are not carried
     * over.
     */
    public XmlObject getNewInstance() {
        return new MacType(mName);
    }
}
