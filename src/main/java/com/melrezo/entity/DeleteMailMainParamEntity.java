/*
 * Wraps a single DeleteMailParamEntity so it travels as one nested field; the wrapper is not
 * Serializable.
 */
package com.melrezo.entity;

public class DeleteMailMainParamEntity
{
	private DeleteMailParamEntity deleteMailParamEntity;

	public DeleteMailParamEntity getDeleteMailParamEntity()
	{
		return deleteMailParamEntity;
	}

	public void setDeleteMailParamEntity(DeleteMailParamEntity deleteMailParamEntity)
	{
		this.deleteMailParamEntity = deleteMailParamEntity;
	}

}
