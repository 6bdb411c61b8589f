/*
 * Evaluates an infix expression given as an array of string tokens, where every value, including a
 * boolean, is a string and booleans are "TRUE" or "FALSE". A token that exactly matches an
 * operator name is an operator; any other token except a single space is an operand, passed
 * through the optional ValueProvider before it is pushed. evaluate keeps an operand stack and an
 * operator stack and reduces by precedence numbers, with smaller numbers binding tighter. There is
 * no grouping: a token such as "(" is just an operand. Arithmetic uses doubles when either side
 * contains a dot and ints otherwise, and returns an empty string when parsing fails.
 */
package com.norbetix.xmw.util;

import java.util.Stack;

public class ExpressionEvaluator 
{
    /**
     * While null, operand tokens are pushed unchanged.
     */
    ValueProvider valueProvider = null;
    /**
     * OPERATORS and PRECEDENCE are parallel arrays matched by index; a lower number binds tighter,
     * so MULL (5) beats ADD (6), AND (13) beats OR (14), and NOT (3) is tightest.
     */
    static String OPERATORS[] = { "NEQ","EQ", "AND", "OR", "NOT", "ADD", "SUB", "MULL", "DIV", "CONCAT" };
    static int PRECEDENCE[] =   { 9,      9,    13,     14,    3,     6,     6,     5,      5,     6 };
    static boolean IS_DEBUG = true;
    
    public ExpressionEvaluator()
    {
    }
    public ExpressionEvaluator(ValueProvider provider)
    {
        this.valueProvider = provider;
    }
    
    //Function to evaluate an infix token expression and return output
    public String evaluate(String exp[]) 
    {
          // Classic two-stack evaluation: operands are reduced whenever the stacked operator binds
          // at least as tightly as the incoming one.
          Stack operands = new Stack();
          Stack operators = new Stack();
          for (int i = 0; i < exp.length; i++) 
          {
                // Only a token exactly equal to one space is skipped; an empty string or other
                // whitespace counts as an operand.
                if (exp[i].equals(" ")) 	continue;
                else if (isOperand(exp[i])) 
                {
                      // Push operands
                      operands.push(computeValue(exp[i]));
                }
                else if (isOperator(exp[i])) 
                {
                      // Test for Operator & evaluate
                      while (!operators.empty() && hasPrecedence(exp[i], (String) operators.peek())) 
                      {
                            // Trace of "2 ADD 3 MULL 4": at MULL the stacked ADD has 6, which is
                            // not <= 5, so MULL is stacked; at the end MULL gives 12 and ADD gives
                            // 14. For "8 SUB 3 SUB 2" equal numbers reduce first, giving 5 and
                            // then 3.
                            operands.push(reduce((String) operators.pop(), operands));
                    }
                      
                     operators.push(exp[i]);
                }
          }


          // Entire expression has been parsed at this point, apply remaining
          // operators to remaining operands
          while (!operators.empty()) 
          {
                operands.push(reduce((String) operators.pop(), operands));
          }

          // Result is now stored in Operand stack.
          System.out.println("Value string after evaluation: \r\n" + operands.peek());
          return ((String) operands.peek());
    }
    
    //Function to verify whether a string is operator or not
    boolean isOperator(String op) 
    {
          // Matching is exact and case-sensitive, so "add" is an operand even though precedence()
          // would match it ignoring case.
          for (int i = 0; i < OPERATORS.length; i++) 
          {
                if (op.equals(OPERATORS[i]))
                      return true;
          }

          return false;
    }
    boolean isOperand(String op) 
    {
         for(int i = 0; i < OPERATORS.length; i++)
        {
              if(op.equals(OPERATORS[i]))
              return false;
        }
        return true;
    }
    //Function to apply operator
    String applyOperator(String op, String b, String a)
    {
          // b is the right operand, popped first, and a the left, so the eval methods receive
          // (left, right); an operator name not listed here yields "".
          String result = "";
          if (op.equals("ADD")) 
          {
                result = eval_ADD(a, b);
          } 
          else if (op.equals("SUB")) 
          {
                result =  eval_SUB(a,b);
          } 
          else if (op.equals("MULL")) 
          {
                result = eval_MULL(a, b);
          } 
          else if (op.equals("DIV")) 
          {
                result =  eval_DIV(a, b);
          }
          else if (op.equals("NEQ")) 
          {
              result =  eval_NEQ(a, b);
          } 
          else if (op.equals("EQ")) 
          {
              result = eval_EQ(a, b);
          }
          else if (op.equals("AND")) 
          {
              result = eval_AND(a, b);
          }
          else if (op.equals("OR")) 
          {
              result =  eval_OR(a, b);
          }
          else if (op.equals("NOT")) 
          {
              result = eval_NOT(a);
          } 
          else if (op.equals("CONCAT")) 
          {
             // Plain string joining, so "ab" CONCAT "cd" gives "abcd" with no numeric parsing.
             result = a + b;
          }
          
          return result;
    }
    
    String computeValue(String token)
    {
        if(valueProvider != null)
        {
            return valueProvider.computeValue(token);
        }
        return token;
    }

    // NOT takes a single operand; it is passed as both arguments.
    private String reduce(String op, Stack operands)
    {
        // Too few operands, as in an expression starting with ADD, make pop throw
        // EmptyStackException.
        String b = (String) operands.pop();
        String a = op.equals("NOT") ? b : (String) operands.pop();
        return applyOperator(op, b, a);
    }

    //Function to verify the precedence of operators
    boolean hasPrecedence(String op1, String top) 
    {
          // op1: op just scanned
          // top: operator at top of stack operator
          if ((precedence(top) <= precedence(op1)) && !op1.equals("NOT")) 
          {
                // This is true when the stacked operator's number is smaller or equal, so equal
                // precedence reduces from the left. An incoming NOT has no left operand to reduce.
                return true;
          } 
          else 
          {
                return false;
          }
    }

    //Function to find precedence of operators
    int precedence(String op) 
    {
          for (int i = 0; i < OPERATORS.length; i++)
          {
                if (op.equalsIgnoreCase(OPERATORS[i])) 
                {
                      return PRECEDENCE[i];
                }
          }

          return 0;
    }

    // Arithmetic operators
    
    String eval_ADD(String a, String b) 
    {
    	String output = "";
    	try
    	{
	    	// A dot on either side selects double math: "1.5" ADD "2" gives "3.5", "2.0" ADD "3"
	    	// gives "5.0", and "2" ADD "3" gives "5". Unparsable input such as "abc" leaves output
	    	// as "".
	    	if(a.contains(".") || b.contains("."))
	    	{
	    		Double double1 = new Double(a);
	    		Double double2 = new Double(b);
	    		output += double1 + double2;
	    	}
	    	else
	    	{
	    		Integer n1 = new Integer(a);
	          	Integer n2 = new Integer(b);
	          	output += n1.intValue() + n2.intValue();
	    		
	    	}

    	}catch (Exception e) {
		}
          return output;
     }

     String eval_SUB(String a, String b) 
     {
    	 String output = "";
     	try
     	{
	    	if(a.contains(".") || b.contains("."))
	    	{
	    		Double double1 = new Double(a);
	    		Double double2 = new Double(b);
	    		output += double1 - double2;
	    	}
	    	else
	    	{
	    		Integer n1 = new Integer(a);
	          	Integer n2 = new Integer(b);
	          	output += n1.intValue() - n2.intValue();
	    		
	    	}

     	}catch (Exception e) {
		}
           return output;
     }

     String eval_MULL(String a, String b) 
     {
    	 String output = "";
     	try
     	{
	    	if(a.contains(".") || b.contains("."))
	    	{
	    		Double double1 = new Double(a);
	    		Double double2 = new Double(b);
	    		output += double1 * double2;
	    	}
	    	else
	    	{
	    		Integer n1 = new Integer(a);
	          	Integer n2 = new Integer(b);
	          	output += n1.intValue() * n2.intValue();
	    		
	    	}

     	}catch (Exception e) {
		}
           return output;
     }

     String eval_DIV(String a, String b) 
     {
    	 String output = "";
     	try
     	{
	    	// With ints the quotient truncates: "7" DIV "2" gives "3" but "7.0" DIV "2" gives
	    	// "3.5"; int division by zero throws and yields "", while a double divisor of zero
	    	// gives "Infinity".
	    	if(a.contains(".") || b.contains("."))
	    	{
	    		Double double1 = new Double(a);
	    		Double double2 = new Double(b);
	    		output += double1 / double2;
	    	}
	    	else
	    	{
	    		Integer n1 = new Integer(a);
	          	Integer n2 = new Integer(b);
	          	output += n1.intValue() / n2.intValue();
	    		
	    	}

     	}catch (Exception e) {
		}
           return output;
     }
     
     String eval_NEQ(String a, String b) 
     {
           // Comparison is exact and case-sensitive, so "1" against "1.0" or "true" against "TRUE"
           // counts as not equal.
           return a.equals(b) ? "FALSE" : "TRUE";

     }
     String eval_EQ(String a, String b) 
     {
           return (a.equals(b) ? "TRUE" : "FALSE");
     }
     
     String eval_AND(String op1, String op2) 
     {
           String result = "";
           // Values other than TRUE or FALSE, ignoring case, match no branch and give "".
           if (op1.equalsIgnoreCase("TRUE") && op2.equalsIgnoreCase("TRUE"))
                 result = "TRUE";

           else if (op1.equalsIgnoreCase("TRUE") && op2.equalsIgnoreCase("FALSE"))
                 result = "FALSE";

           else if (op1.equalsIgnoreCase("FALSE") && op2.equalsIgnoreCase("TRUE"))
                 result = "FALSE";

           else if (op1.equalsIgnoreCase("FALSE") && op2.equalsIgnoreCase("FALSE"))
                 result = "FALSE";
           return result;
     }
    
     /**
      * As with AND, any operand that isn't TRUE or FALSE ignoring case gives "".
      */
     String eval_OR(String op1, String op2) 
     {
           String result = "";
           if (op1.equalsIgnoreCase("TRUE") && op2.equalsIgnoreCase("TRUE"))
                 result = "TRUE";

           else if (op1.equalsIgnoreCase("TRUE") && op2.equalsIgnoreCase("FALSE"))
                 result = "TRUE";

           else if (op1.equalsIgnoreCase("FALSE") && op2.equalsIgnoreCase("TRUE"))
                 result = "TRUE";

           else if (op1.equalsIgnoreCase("FALSE") && op2.equalsIgnoreCase("FALSE"))
                 result = "FALSE";
           return result;
     }
    
     String eval_NOT(String a) 
     {
           // Anything except TRUE ignoring case, including "" or "abc", negates to "TRUE".
           return a.equalsIgnoreCase("TRUE") ? "FALSE" : "TRUE";
     }
     public void setValueProvider(ValueProvider provider)
    {
        this.valueProvider = provider;
    }
    public ValueProvider getValueProvider()
    {
        return this.valueProvider;
    }
    
    /**
     * Called once per operand token, left to right, as tokens are scanned; the string it returns
     * is what the operators receive.
     */
    public interface ValueProvider
    {
        public String computeValue(String token);        
    }

}
