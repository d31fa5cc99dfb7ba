/*
 * Unchecked, so throwing it needs no throws clause; built with or without a message.
 */
package com.fr.data.core;

/**
 * 无对应的分组行键
 *
 */
public class NoSuchGroupTableRowException extends RuntimeException{
	
	public NoSuchGroupTableRowException(){
		super();
	}
	
	public NoSuchGroupTableRowException(String message){
		super(message);
	}

}
