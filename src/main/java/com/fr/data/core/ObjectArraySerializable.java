/*
 * Wraps an object array so it can be serialized element by element: the field is transient, so
 * default serialization skips it, and writeObject and readObject write and read the length
 * followed by each element in order, with -1 standing for a null array.
 */
package com.fr.data.core;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象数组转成流
 * 
 *
 */
public class ObjectArraySerializable implements Serializable{
	private transient Object[] objectArray = null;

	
	public ObjectArraySerializable(Object[] objectArray){
		this.setObjectArray(objectArray);
	}

	public Object[] getObjectArray() {
		return objectArray;
	}

	public void setObjectArray(Object[] objectArray) {
		this.objectArray = objectArray;
	}
	
	
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
        in.defaultReadObject();
        //读对象数组
        int count = in.readInt();
        // A count of -1 leaves the array null, as it was written.
        if(count == -1){ //null
        	return;
        }
        
        objectArray = new Object[count];
        for(int i = 0; i < count; i++){
        	objectArray[i] = in.readObject();
        }
		
    }
	
	private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        //写对象数组
        //数组数目
        if(objectArray == null){
        	out.writeInt(-1);
        }else{
        	out.writeInt(objectArray.length);
        	for(int i = 0; i < objectArray.length; i++){
        		// Each element must itself be serializable, or writeObject throws
        		// NotSerializableException; for an array holding a and null the stream has 2, then
        		// a, then null.
        		out.writeObject(objectArray[i]);
            }
        }

    }
	
	
}
