/*
 * A minimal concrete specific node. It wraps every error in a BfbGenericErrorException and maps
 * five error codes to RESET_NODE. Every other code is logged and gets PASS_ON. Its delegate
 * accessor also registers the node with the framework's RPC server.
 */
package ch.bruker.bfb.nodetree.node;

import ch.bruker.bfb.message.BfbErrorException;
import ch.bruker.bfb.message.BfbGenericErrorException;
import ch.bruker.jac.main.JFramework;
import ch.bruker.util.BUtil;

public class NotImplementedSpecificNode extends AbstractSpecificNode
{
	
	private static final long serialVersionUID = -3608900338288640421L;

	public NotImplementedSpecificNode(GenericNode genericNode)
	{
		super(genericNode);
	}

	/**
	 * registerService runs on every call. The NotImplementedSpecificNodeDelegate is built only
	 * once and then cached in the inherited specificDelegate field.
	 */
	public AbstractNodeDelegate getNotImplementedSpecificNodeDelegate()
	{
		// register this node with the RPC server
		JFramework.rpcServer.registerService(this);
		if (specificDelegate==null)
			specificDelegate= new NotImplementedSpecificNodeDelegate();
		return specificDelegate;
	}

	public BfbErrorException getSpecificErrorException(BfbErrorException msgError)
	{
		return (new BfbGenericErrorException(msgError));
	}

	/**
	 * Gets a suggested BFB error message handling
	 * 
	 * @return BfbErrorAction
	 */
	public BfbErrorAction getBfbErrorAction(BfbErrorException msgError)
	{
		BfbErrorAction bfbErrorAction = BfbErrorAction.PASS_ON;
		
		// The cast holds because this class's getSpecificErrorException always wraps the error in
		// a BfbGenericErrorException.
		BfbGenericErrorException bfbError = (BfbGenericErrorException)getSpecificErrorException(msgError);
		
		switch (bfbError.errorCode)
		{
			// These five codes, NO_ERROR included, fall through to RESET_NODE; for example,
			// BIS_MISSING yields RESET_NODE.
			case NO_ERROR:
			case ILLEGAL_PARAM_CMD:
			case VALUE_OUT_OF_RANGE:
			case ADC_INIT_ERROR:
			case BIS_MISSING:
				bfbErrorAction = BfbErrorAction.RESET_NODE;
				break;
	
			// Any other code is logged by its numeric value, and the PASS_ON default is kept.
			default:
				BUtil.println("NotImplementedSpecificNode.getBfbErrorAction(): Unknown bfb error: "+bfbError.errorCode.getValue());				
		
		}
		return bfbErrorAction;
	}
	
}
