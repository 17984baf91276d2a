/*
 * Bean for the Extensions element of DSKPP messages. addExtension appends extensions to send to
 * mAdded and touches this element. The four other holders each start with one prototype of a known
 * extension type, all named Extension. getOrderdChildren lists the added extensions first and then
 * the four holders in a fixed order. getExtensionArray filters that list by isTouched, so
 * untouched prototypes are left out of what it returns.
 */
package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.AbstractExtensionType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ClientInfoType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.PasswordType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ProfileNameType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ServerInfoType;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;

import java.util.Vector;

/**
 * Extensions element. Each Extension child is parsed into the class its xsi:type names; added and
 * parsed extensions are given back together, in that order, by getExtensionArray.
 */
public class ExtensionsType extends XMLBean {
    /**
     * Extensions added for sending. It starts empty and has no prototype, unlike the holders
     * below.
     */
    private Vector mAdded = new Vector();
    private Vector mClientInfo = new Vector(1);
    private Vector mServerInfo = new Vector(1);
    private Vector mPassword = new Vector(1);
    private Vector mProfileName = new Vector(1);

    public ExtensionsType(String name) {
        super(name, NamespaceHelper.DSKPP);
        mClientInfo.addElement(new ClientInfoType("Extension"));
        mServerInfo.addElement(new ServerInfoType("Extension"));
        mPassword.addElement(new PasswordType("Extension"));
        mProfileName.addElement(new ProfileNameType("Extension"));
    }

    public void addExtension(AbstractExtensionType extension) {
        super.touch();
        mAdded.addElement(extension);
    }

    /**
     * Untouched prototypes of the parse holders are left out.
     */
    public AbstractExtensionType[] getExtensionArray() {
        Vector result = new Vector();
        // The same filter applies to added extensions, so an added extension that was never
        // touched is left out as well. Example: one touched added extension plus a parsed Password
        // gives those two, in that order, while the ClientInfo, ServerInfo and ProfileName
        // prototypes are skipped.
        Vector children = getOrderdChildren();
        for (int i = 0; i < children.size(); i++) {
            if (((XmlObject) children.elementAt(i)).isTouched()) {
                result.addElement(children.elementAt(i));
            }
        }
        return (AbstractExtensionType[]) ArrayUtils.toArray(result, new AbstractExtensionType[result.size()]);
    }

    public XmlObject getNewInstance() {
        return new ExtensionsType(mName);
    }

    /**
     * Only the four holders are offered as optional children; mAdded is not among them.
     */
    public Vector getOptionalChildren() {
        Vector result = new Vector();
        result.addElement(mClientInfo);
        result.addElement(mServerInfo);
        result.addElement(mPassword);
        result.addElement(mProfileName);
        return result;
    }

    public Vector getOrderdChildren() {
        Vector result = new Vector();
        ArrayUtils.addAll(result, mAdded);
        ArrayUtils.addAll(result, mClientInfo);
        ArrayUtils.addAll(result, mServerInfo);
        ArrayUtils.addAll(result, mPassword);
        ArrayUtils.addAll(result, mProfileName);
        return result;
    }
}
