package com.fr.report.write;

import java.io.Serializable;

/**
 * Group of value verifiers.
 *
 */
 
public class ValueVerifierGroup implements Cloneable, Serializable {

    /**
     * The value verifier list.
     */
	private java.util.List valueVerifierList = new java.util.ArrayList();

    /**
     * Constructor.
     */
    public ValueVerifierGroup() {
    	
    }
    
    /**
     * Add新的ValueVerifier.
     * 
     * @param verifier				新的ValueVerifier.
     */
    public void addValueVerifier(ValueVerifier verifier) {
    	this.valueVerifierList.add(verifier);
    }
    
    /**
     * Removal ValueVerifier.
     * 
     * @param index					index.
     */
    public void removeValueVerifier(int index) {
    	// The index must be in range or the list throws.
    	this.valueVerifierList.remove(index);
    }
    
    /**
     * ValueVerifier的 count.
     * 
     * @return ValueVerifier的 count.
     */
    public int getValueVerifierCount() {
    	return this.valueVerifierList.size();
    }
    
    /**
     * Return ValueVerifier.
     * 
     * @param index					index.
     * @return ValueVerifier.
     */
    public ValueVerifier getValueVerifier(int index) {
    	return (ValueVerifier)(this.valueVerifierList.get(index));
    }
    
    /**
     * 清空ValueVerifier.
     */
    public void clearValueVerifiers() {
    	this.valueVerifierList.clear();
    }

    /**
     * Clone.
     * 
     * @return the cloned object
     * @throws CloneNotSupportedException	
     * 						If this object cannot be cloned
     */
    public Object clone() throws CloneNotSupportedException {
    	// Each verifier is cloned so that editing a verifier in the copy leaves the original
    	// unchanged; the verifiers themselves copy only shallowly.
    	ValueVerifierGroup ins = (ValueVerifierGroup)super.clone(); 
    	
    	java.util.List newValueVerifierList = new java.util.ArrayList();
    	int count = this.getValueVerifierCount();
    	for(int i = 0; i < count; i++) {
    		// A null entry in the list would throw a NullPointerException here.
    		newValueVerifierList.add(((ValueVerifier)this.getValueVerifier(i)).clone());
    	}
    	ins.valueVerifierList = newValueVerifierList;
    	
    	return ins;
    }   
}
