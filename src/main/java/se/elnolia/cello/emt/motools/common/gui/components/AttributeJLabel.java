/*
 * Builds the label text for an attribute from its name, adding the unit and multiplication factor
 * when the attribute's type is a CORBA type attribute, and strikes the text through with HTML when
 * the attribute is marked deprecated.
 */
package se.elnolia.cello.emt.motools.common.gui.components;

import javax.swing.JLabel;

import se.elnolia.cello.emt.motools.common.mimparser.MimCompatibility;
import se.elnolia.cello.emt.motools.common.momodel.AttributeModel;
import se.elnolia.cello.mimparser.MomCorbaTypeAttribute;
import se.elnolia.cello.mimparser.MomEntity;

public class AttributeJLabel extends JLabel {
	
	private static final String RIGHT_PAREN = ")";

	private static final String LEFT_PAREN = "(";

	private static final String SPACE = " ";

	private AttributeModel attrModel;
	
	public AttributeJLabel( AttributeModel attrModel){
		super();
		
		this.attrModel = attrModel;
		
		init();
		
	}

	private void init() {
		MomEntity momEntity = attrModel.getMomAttribute().getType();
		
		String attrModelName = attrModel.getName();
		
		String labelText = null;
		
		String unit = null;
		
		String multiplicationFactor = null;
		
		if(momEntity instanceof MomCorbaTypeAttribute){
			
			unit = ((MomCorbaTypeAttribute)momEntity).getUnit();
			
			multiplicationFactor = ((MomCorbaTypeAttribute)momEntity).getMultiplicationFactor();
			
		}
		
		// With name "power" and unit "W", a factor of "10" gives "power (10 * W):", while a factor
		// of "1" or none gives "power (W):". Without a unit the text is "power:" whatever the
		// factor.
		if (unit != null && multiplicationFactor != null && !multiplicationFactor.equals("1")){
			
			labelText = attrModelName + SPACE + LEFT_PAREN +multiplicationFactor+" * "+ unit + RIGHT_PAREN + ":";
			
		}else if (unit != null){
			
			labelText = attrModelName + SPACE + LEFT_PAREN + unit + RIGHT_PAREN + ":";
			
		}else{
			
			labelText = attrModelName + ":";
			
		}
		
		// A non-null deprecation marks the label; JLabel renders text wrapped in html tags as
		// HTML, which draws the strike-through.
		if ( MimCompatibility.getDeprecated(attrModel.getMomAttribute())!= null){
			
			super.setText("<html><strike>"+labelText+"</strike></html>");
			
		}else{
			
			super.setText(labelText);
			
		}
		
		// The component name is the bare attribute name, without unit or markup.
		super.setName(attrModelName);
	}
	
}
