/*
 * Lets the user pick an RGB color in one of two ways. With a TextField, the constructor builds a
 * separate AWT window holding a preview panel, three read-only hex fields and one slider per
 * channel. Slider moves update the channel value, its hex text and the preview, and OK writes the
 * resulting "0x" hex string into the TextField and paints its background in that color. Without
 * arguments, the constructor shows a Swing color chooser and keeps the chosen Color for
 * getColorRGB and getColorRGBHEX. The flags OK and bExit record how the window was closed.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JColorChooser;

public class HTColorPicker extends Frame implements ActionListener,AdjustmentListener
{
  Frame outerBox;
  Panel colorBox;
  /**
   * Set when OK or Cancelar closes the window: bExit becomes true either way, and OK becomes true
   * only for the OK button.
   */
  boolean OK = false,bExit = false;
  /**
   * The caller's target field, which receives the hex text and the background color on OK.
   */
  TextField result;
  // The scrollbars

  Scrollbar redSlider, greenSlider, blueSlider;

    // The decimal and hex text fields
  
  TextField redText,  greenText, blueText, redHex, greenHex, blueHex;

  Button btnOK, btnCancelar;

  GridBagLayout gbLayout;
  GridBagConstraints gbConstraints;

  /**
   * Set only by the no-argument constructor; it stays null on the TextField path and when the
   * chooser is cancelled.
   */
  Color colorRGB;
  
  /**
   * Channel values from 0 to 255, starting at white; they also fix each slider's range when the
   * window is built.
   */
  int redValue   = 255;
  int greenValue = 255;
  int blueValue  = 255;


  public HTColorPicker(TextField fCorSelecionada)
  { 
	  result        = fCorSelecionada;
	  bExit         = false;
      buildWindow(); 
  }


  public HTColorPicker()
  { 
     // Blocks until the chooser is closed, with this frame as its parent; the constructor never
     // shows the frame itself.
     colorRGB =  JColorChooser.showDialog(this,   "Escolha uma cor", Color.white);
  }

  public Color getColorRGB(){

	return (colorRGB);
  }

  /**
   * Builds a "0x" string with two lowercase hex digits per channel, padding single digits with a
   * zero: Color(10, 255, 0) gives "0a", "ff" and "00", so the result is "0x0aff00". Needs a
   * non-null colorRGB.
   */
  public String getColorRGBHEX(){
	String rgb = "0x";
	
	String r  = Integer.toHexString(colorRGB.getRed());   
	if (r.length() == 1) r = "0" + r;
	String v  = Integer.toHexString(colorRGB.getGreen()); 
	if (v.length() == 1) v = "0" + v;
	String b  = Integer.toHexString(colorRGB.getBlue());  
	if (b.length() == 1) b = "0" + b;

	rgb += r+v+b;
	return (rgb);
  }


  /**
   * Registers the constraints for the new button and adds it to the given frame; the current gridx
   * and gridy of gBC decide its cell.
   */
  protected Button makebutton(String name, GridBagLayout gBL, GridBagConstraints gBC, Frame janela)
  {
    Button button = new Button(name);
    gBL.setConstraints(button, gBC);
    janela.add(button);
    return button;
  }

    // Builds the picker window with color box, hex fields, sliders and buttons.

  private void buildWindow()
  {
    // The picker window is this separate Frame, not the HTColorPicker frame itself.
    outerBox=new Frame();
    colorBox= new Panel();

	outerBox.setBackground(new Color(redValue, greenValue, blueValue));
	colorBox.setBackground(new Color(redValue, greenValue, blueValue));

	// Set up the sliders

	redSlider  = new Scrollbar(Scrollbar.HORIZONTAL, redValue, 1, 0, redValue+1);
	redSlider.setBackground(new Color(redValue, 0, 0));
	redSlider.addAdjustmentListener(this);

	// As with red, a maximum of greenValue+1 = 256 and a visible amount of 1 limit the slider to
	// 0..255, so each channel stays a valid Color component; each slider is tinted with its own
	// channel's color.
	greenSlider = new Scrollbar(Scrollbar.HORIZONTAL, greenValue, 1, 0, greenValue+1);
	greenSlider.setBackground(new Color(0, greenValue, 0));
	greenSlider.addAdjustmentListener(this);

	blueSlider = new Scrollbar(Scrollbar.HORIZONTAL, blueValue, 1, 0, blueValue+1);
	blueSlider.setBackground(new Color( 0, 0, blueValue));
	blueSlider.addAdjustmentListener(this);

	redText   = new TextField(""+redValue, 3);
	redText.addActionListener(this);
	greenText = new TextField(""+greenValue, 3);
	greenText.addActionListener(this);
	blueText  = new TextField(""+blueValue, 3);
	blueText.addActionListener(this);

    // The decimal fields are created but disabled and hidden, yet the slider handler still writes
    // to them.
    redText.setEnabled(false);
	greenText.setEnabled(false);
	blueText.setEnabled(false);
    redText.setVisible(false);
	greenText.setVisible(false);
	blueText.setVisible(false);

    redHex= new TextField(""+Integer.toHexString(redValue), 2);
	redHex.addActionListener(this);
	greenHex = new TextField(""+Integer.toHexString(greenValue), 2);
	greenHex.addActionListener(this);
	blueHex  = new TextField(""+Integer.toHexString(blueValue), 2);
	blueHex.addActionListener(this);
    // The hex fields are disabled, so they only display values; the sliders are the way to change
    // a channel.
    redHex.setEnabled(false);
	greenHex.setEnabled(false);
	blueHex.setEnabled(false);

    gbLayout = new GridBagLayout();
    gbConstraints = new GridBagConstraints();
    // One constraints object is reused for every component, so each setting carries over until
    // changed; setConstraints stores a copy, so later changes don't alter components already
    // added.
    gbConstraints.insets = new Insets(2, 2, 2, 2);

	outerBox.setLayout(gbLayout);
	outerBox.setBackground(Color.lightGray);
	outerBox.setSize(350, 200);
	outerBox.setTitle("Selecione uma cor:");


    // Set up the constraints for the color box

    gbConstraints.anchor = GridBagConstraints.WEST;
    gbConstraints.fill = GridBagConstraints.BOTH;

    gbConstraints.weightx = 3;
    gbConstraints.weighty = 4;
    // The preview panel sits at column 0, spans rows 0 to 2 and stretches both ways.
    addMe(outerBox, colorBox,  gbLayout, gbConstraints, 0, 0, 1, 3);

    gbConstraints.anchor = GridBagConstraints.CENTER;
    gbConstraints.fill = GridBagConstraints.NONE;

    gbConstraints.weightx = 0;
    gbConstraints.weighty = 0;
    // The hex fields sit in column 1, one row per channel, at their natural size.
    addMe(outerBox, redHex,    gbLayout, gbConstraints, 1, 0, 1, 1);
    addMe(outerBox, greenHex,  gbLayout, gbConstraints, 1, 1, 1, 1);
    addMe(outerBox, blueHex,   gbLayout, gbConstraints, 1, 2, 1, 1);


    gbConstraints.anchor = GridBagConstraints.NORTHEAST;
    gbConstraints.fill = GridBagConstraints.HORIZONTAL;

    gbConstraints.weightx = 3;
    gbConstraints.weighty = 3;
    // The sliders fill column 2 horizontally beside their hex fields.
    addMe(outerBox, redSlider,    gbLayout, gbConstraints, 2, 0, 1, 1);
    addMe(outerBox, greenSlider,  gbLayout, gbConstraints, 2, 1, 1, 1);
    addMe(outerBox, blueSlider,   gbLayout, gbConstraints, 2, 2, 1, 1);



    // Set up the buttons

    gbConstraints.weightx = 2;
    gbConstraints.anchor = GridBagConstraints.SOUTHEAST;


    // The buttons take row 3 under the hex and slider columns and keep the span, fill and weighty
    // left over from the sliders.
    gbConstraints.gridx = 1;
    gbConstraints.gridy = 3;
    btnOK = makebutton("OK", gbLayout, gbConstraints, outerBox);
    btnOK.addActionListener(this);

    gbConstraints.gridx = 2;
    gbConstraints.gridy = 3;
    btnCancelar = makebutton("Cancelar", gbLayout, gbConstraints, outerBox);
    btnCancelar.addActionListener(this);

    outerBox.setVisible(true); // Let's see the window
    colorBox.setVisible(true);
    colorBox.invalidate();   // Make the color box refresh
    outerBox.requestFocus();
  }


    // Add the component to the container
  
  private void addMe( Container c, Component cMe, GridBagLayout gBL, GridBagConstraints gBC, 
							 int x, int y, int width, int height)
  {
	  // Overwrites the grid position and span in the shared constraints before registering them
	  // for cMe.
	  gBC.gridx      = x;
	  gBC.gridy      = y;
	  gBC.gridwidth  = width;
	  gBC.gridheight = height;

	  gBL.setConstraints(cMe, gBC);     // Establish constraints for cMe
	  c.add(cMe);                         // Add cMe to c
  }



  public void actionPerformed(ActionEvent e)
  {
	  // OK disposes the window, sets both flags and copies the hex string into the caller's field;
	  // Color.decode accepts the "0x" prefix, so the field's background matches the picked color.
	  if ( btnOK == e.getSource() )
      {
        outerBox.pack();
        outerBox.dispose();
        OK = true;
		bExit = true;

		result.setText(getColor());
		result.setBackground(Color.decode(getColor()));
		return;
      }

      // Cancelar closes the window and leaves the caller's field untouched.
      if ( btnCancelar == e.getSource() )
      {
        outerBox.pack();
        outerBox.dispose();
        OK = false;
		bExit = true;
		return;
      }

	  Object sourceThing = e.getSource();  // Find out what the event source is

      // This branch parses the typed decimal number, moves the slider and rewrites the hex field;
      // a non-numeric entry makes parseInt throw.
      if( sourceThing instanceof TextField ) // Is it a text field?
      {
		if(sourceThing == redText)
		{
			redValue = Integer.parseInt(redText.getText());
			redSlider.setValue(redValue);
			redHex.setText(""+Integer.toHexString(redValue));
		}
		else
			if(sourceThing == greenText)
			{
				greenValue = Integer.parseInt(greenText.getText());
				greenSlider.setValue(greenValue);
				greenHex.setText(""+Integer.toHexString(greenValue));
			}
			else
				if(sourceThing == blueText)
				{
					blueValue = Integer.parseInt(blueText.getText());
					blueSlider.setValue(blueValue);
					blueHex.setText(""+Integer.toHexString(blueValue));
				}
		colorBox.setBackground(new Color(redValue, greenValue, blueValue));

      } // end if( sourceThing instanceof TextField )
  } // end method actionPerformed



  public void adjustmentValueChanged(AdjustmentEvent e)
  {
	  Object sourceThing = e.getSource();

	  // Reads the new value from the moved slider, mirrors it into the decimal and hex fields,
	  // stores it and tints that slider; for example, red at 10 shows "a" in redHex.
	  if( sourceThing instanceof Scrollbar )
	  {
		 
		if( sourceThing == redSlider)
		{
			  redText.setText(""+(redSlider.getValue()));
			  redHex.setText(""+Integer.toHexString(redSlider.getValue()));
			  redValue = redSlider.getValue();
			  redSlider.setBackground(new Color(redValue, 0, 0));

		}
		else
			if( sourceThing == greenSlider)
			{
				greenText.setText(""+(greenSlider.getValue()));
				greenHex.setText(""+Integer.toHexString(greenSlider.getValue()));
				greenValue = greenSlider.getValue();
				greenSlider.setBackground(new Color(0, greenValue, 0));
			}
			else
				if( sourceThing == blueSlider)
				{
					blueText.setText(""+(blueSlider.getValue()));
					blueHex.setText(""+Integer.toHexString(blueSlider.getValue()));
					blueValue = blueSlider.getValue();
					blueSlider.setBackground(new Color( 0, 0, blueValue));
				}
		// The preview is rebuilt from all three stored values, so only the moved channel changes.
		colorBox.setBackground(new Color(redValue, greenValue, blueValue));

	  } // end if( sourceThing instanceof Scrollbar )

  } // end method adjustmentValueChanged

  /**
   * Reads the three hex fields rather than the int values and pads one-digit entries: red "a",
   * green "ff" and blue "0" give "0x0aff00".
   */
  public String getColor(){
	  // Retorna a Hexa da cor
	  String r = redHex.getText().trim();   
	  if (r.length() == 1) r = "0" + r;
	  
	  String v = greenHex.getText().trim(); 
	  if (v.length() == 1) v = "0" + v;

	  String b = blueHex.getText().trim();  
	  if (b.length() == 1) b = "0" + b;
	  
	  return("0x" + r+v+b);
  }


}
