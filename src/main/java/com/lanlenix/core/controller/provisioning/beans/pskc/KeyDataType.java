package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;

import java.util.Vector;

/**
 * The pskc <code>KeyData</code> (KeyDataType) schema type class. This is a complex element containing Secret and Counter XML beans.
 */
public class KeyDataType extends XMLBean {

	/**
	 * Secret (0)
	 */
	private Vector mBinaryDataType = new Vector(1);
	
	/**
	 * Counter (1)
	 */
	private Vector mLongDataType = new Vector(1);

	/**
	 * Time (2)
	 */
	private Vector mTimeLongDataType = new Vector(1);
	
	/**
	 * TimeInterval (3)
	 */
	private Vector mTimeIntervalLongDataType = new Vector(1);
	
	/**
	 * TimeDrift (4)
	 */
	private Vector mTimeDriftLongDataType = new Vector(1);
	
	/**
	 * Static Challenge (5)
	 */
	private Vector mStaticChallenge = new Vector(1);
	
	/**
	 * @param name
	 */
	public KeyDataType(String name) {
		// Every child is in the PSKC namespace except StaticChallenge, which uses NX.
		super(name, NamespaceHelper.PSKC);
		
		mBinaryDataType.addElement(new BinaryDataType("Secret"));
		mLongDataType.addElement(new LongDataType("Counter"));
		mTimeLongDataType.addElement(new LongDataType("Time"));
		mTimeIntervalLongDataType.addElement(new LongDataType("TimeInterval"));
		mTimeDriftLongDataType.addElement(new LongDataType("TimeDrift"));
		mStaticChallenge.addElement(new StaticChallengeType("StaticChallenge", NamespaceHelper.NX));
		
	}

	/** 
	 * @return The value of the <code>Counter</code> sub-element
	 */
	public LongDataType getCounter() {
		// Each getter returns only the first bean in its Vector, after calling touch().
		touch();
		return (LongDataType)mLongDataType.firstElement();
	}

	/** 
	 * @return The value of the <code>Secret</code> sub-element
	 */
	public BinaryDataType getSecret() {
		touch();
		return (BinaryDataType)mBinaryDataType.firstElement();
	}

	
	/** 
	 * @return The value of the <code>Time</code> sub-element
	 */
	public LongDataType getTime() {
		touch();
		return (LongDataType)mTimeLongDataType.firstElement();
	}

	
	/** 
	 * @return The value of the <code>TimeInterval</code> sub-element
	 */
	public LongDataType getTimeInterval() {
		touch();
		return (LongDataType)mTimeIntervalLongDataType.firstElement();
	}

	/** 
	 * @return The value of the <code>TimeDrift</code> sub-element
	 */
	public LongDataType getTimeDrift() {
		touch();
		return (LongDataType)mTimeDriftLongDataType.firstElement();
	}
	
	/**
	 * New instance with the same name; the namespace is always PSKC and the children are rebuilt.
	 */
	public XmlObject getNewInstance() {
		return new KeyDataType(mName);
	}

	/**
	 * Sequence is Secret, Counter, Time, TimeInterval, TimeDrift, StaticChallenge; positions must stay
	 * aligned with getOptionalChildren.
	 */
	public Vector getOrderdChildren() {
		Vector result = new Vector();

		result.addElement(mBinaryDataType.firstElement());
		result.addElement(mLongDataType.firstElement());
		result.addElement(mTimeLongDataType.firstElement());
		result.addElement(mTimeIntervalLongDataType.firstElement());
		result.addElement(mTimeDriftLongDataType.firstElement());
		result.addElement(mStaticChallenge.firstElement());

		return result;
	}

	/**
	 * Holder Vectors in the same order as getOrderdChildren.
	 */
	public Vector getOptionalChildren() {
		Vector result = new Vector();

		result.addElement(mBinaryDataType);
		result.addElement(mLongDataType);
		result.addElement(mTimeLongDataType);
		result.addElement(mTimeIntervalLongDataType);
		result.addElement(mTimeDriftLongDataType);
		result.addElement(mStaticChallenge);

		return result;
	}

	public StaticChallengeType getStaticChallenge() {

		return (StaticChallengeType)mStaticChallenge.firstElement();
	}
}
