/*
 * Parses a bracketed command protocol into Command objects using ANTLR 2's LLkParser with two
 * tokens of lookahead. command() is the entry point: it reads an optional header (transaction id,
 * reply id, time) and hands off to commandInst(), which picks a rule from the first one or two
 * keyword tokens. Most rules build a Comm* object through setters; some only check the syntax, log
 * their own name to stderr and leave the result null. Shared sub-rules (tid, userInfo, orderInfo,
 * lineItem, partDetail, dbTable, nibPartInfoDB and the expression rules lrExpr, nExpr, nsExpr,
 * uExpr) return model objects that the command rules attach. Calls that store parsed values run
 * only when inputState.guessing is 0, so the trial parses done for syntactic predicates in
 * commandInst and lrExpr change nothing before they rewind.
 */
package com.lanbezo.comm;

import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.SemanticException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.impl.BitSet;

import com.lanbezo.util.IntEnumeration;
import com.lanbezo.util.IntMap;
import com.lanbezo.util.IntVector;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Holds one public final method per grammar rule, each matching tokens by their type number; the
 * names for those numbers are in _tokenNames at the bottom, e.g. 6 STRING, 18/19 L_BRACE/R_BRACE,
 * 29 INTEGER, 30 REAL. Rules call each other directly, so each method consumes exactly its own
 * tokens and leaves the stream on the next one.
 */
public class CommParser extends LLkParser
       implements CommTokenTypes
 {

  /**
   * Only read through the package-private getVersion().
   */
  private static String VERSION = "2.2.2.0.3";
  /**
   * Zero-length markers given to Category in nibPartInfoDB: a non-null empty array is set when a
   * load record asks for attributes or suppliers, and null when it does not. Having no elements,
   * one instance can be handed to every category.
   */
  private static final Attribute[] EMPTY_ATTR = new Attribute[0];
  private static final int[] EMPTY_ID = new int[0];

  /**
   * Fallback id for line items whose specification line id is not an int. It starts at 1 and keeps
   * counting across all commands parsed by this instance, so fallback ids do not repeat within one
   * parser.
   */
  private int lineId = 1;

  
/**
 * k is the lookahead depth; rules such as commandInst, commSendProductKeyword and uExpr test
 * LA(2), so the public constructors fix k at 2. Installing _tokenNames lets the base parser name
 * tokens instead of printing their numbers.
 */
protected CommParser(TokenBuffer tokenBuf, int k) {
  super(tokenBuf,k);
  tokenNames = _tokenNames;
}

/**
 * Fixes the lookahead at 2, which the LA(2) tests in this class need.
 */
public CommParser(TokenBuffer tokenBuf) {
  this(tokenBuf,2);
}

protected CommParser(TokenStream lexer, int k) {
  super(lexer,k);
  tokenNames = _tokenNames;
}

/**
 * Same two-token lookahead as the token-buffer constructor, over a lexer's token stream.
 */
public CommParser(TokenStream lexer) {
  this(lexer,2);
}

/**
 * Shares input state with another parser; the lookahead is still 2 and _tokenNames is installed as
 * in the other constructors.
 */
public CommParser(ParserSharedInputState state) {
  super(state,2);
  tokenNames = _tokenNames;
}

	/**
	 * Reads one value list: a kind keyword (key, range or enumeration in _tokenNames), an INTEGER
	 * attribute id, then zero or more STRING values added in order. Example: key 7 "a" "b" gives
	 * AttributeValues(KEY, 7) holding a and b. Any other first token raises NoViableAltException.
	 */
	public final AttributeValues  attrValues() throws RecognitionException, TokenStreamException {
		AttributeValues values;
		
		Token  attrId = null;
		Token  attrValue = null;
		values = null; int type = 0;
		
		switch ( LA(1)) {
		case 103:
		{
			match(103);
			if ( inputState.guessing==0 ) {
				type = AttributeValues.KEY;
			}
			break;
		}
		case 102:
		{
			match(102);
			if ( inputState.guessing==0 ) {
				type = AttributeValues.RANGE;
			}
			break;
		}
		case 101:
		{
			match(101);
			if ( inputState.guessing==0 ) {
				type = AttributeValues.ENUMERATION;
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		attrId = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			values = new AttributeValues(type, parseInt(attrId));
		}
		{
		// Stops at the first token that is not a STRING, so an empty value list is allowed.
		_loop179:
		do {
			if ((LA(1)==6)) {
				attrValue = LT(1);
				match(6);
				if ( inputState.guessing==0 ) {
					values.addValue(attrValue.getText());
				}
			}
			else {
				break _loop179;
			}
			
		} while (true);
		}
		return values;
	}
	
	/**
	 * acknowledge INTEGER STRING: the integer becomes the type and the raw, untrimmed string the
	 * message.
	 */
	public final CommAck  commAck() throws RecognitionException, TokenStreamException {
		CommAck command;
		
		Token  itype = null;
		Token  msg = null;
		command = new CommAck();
		
		match(44);
		itype = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			command.setType(parseInt(itype));
		}
		msg = LT(1);
		match(6);
		if ( inputState.guessing==0 ) {
			command.setMessage(msg.getText());
		}
		return command;
	}
	
	/**
	 * Reads answer { supplier resumeCategory startRow resumeRow maxCount { partId ... } } and then
	 * one or more dbTable blocks separated by COMMA. The five header integers are positional, so
	 * their order must match the setters. Example: answer { 4 9 0 20 50 { 11 12 } } {...}, {...}
	 * gives supplier 4, resume category 9, rows 0 and 20, max 50, two detail part ids and two
	 * tables.
	 */
	public final CommAnswer  commAnswer() throws RecognitionException, TokenStreamException {
		CommAnswer command;
		
		Token  supplier_id = null;
		Token  rcid = null;
		Token  start = null;
		Token  resume = null;
		Token  max = null;
		Token  id = null;
		AnswerTable table;
		command = new CommAnswer();
		
		match(43);
		match(18);
		supplier_id = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			command.setSupplierId(parseInt(supplier_id));
		}
		rcid = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			command.setResumeCategoryId(parseInt(rcid));
		}
		start = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			command.setStartRow(parseInt(start));
		}
		resume = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			command.setResumeRow(parseInt(resume));
		}
		max = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			command.setMaxCount(parseInt(max));
		}
		// The second open brace starts the detail part id list; the two closing braces below end
		// that list and then the header block.
		match(18);
		{
		_loop144:
		do {
			if ((LA(1)==29)) {
				id = LT(1);
				match(29);
				if ( inputState.guessing==0 ) {
					command.addDetailPartId(parseInt(id));
				}
			}
			else {
				break _loop144;
			}
			
		} while (true);
		}
		match(19);
		match(19);
		table = dbTable();
		if ( inputState.guessing==0 ) {
			command.addTable(table);
		}
		{
		// Further tables are accepted only after a COMMA; a dbTable written as bare braces returns
		// null and is still passed to addTable.
		_loop146:
		do {
			if ((LA(1)==22)) {
				match(22);
				table = dbTable();
				if ( inputState.guessing==0 ) {
					command.addTable(table);
				}
			}
			else {
				break _loop146;
			}
			
		} while (true);
		}
		return command;
	}
	
	/**
	 * Checks binary fileInfo INTEGER INTEGER INTEGER BSTREAM and logs the rule name; nothing is
	 * built, so commandInst returns null for it.
	 */
	public final void commBinary() throws RecognitionException, TokenStreamException {
		
		log("commBinary");
		
		match(45);
		fileInfo();
		match(29);
		match(29);
		match(29);
		match(5);
	}
	
	/**
	 * Checks custinfo { STRING INTEGER { postalAddress ... } { { postalAddress { tagged pairs } }
	 * ... } { tagged pairs } } and logs; nothing is stored. The two match(19) calls at the end
	 * close the last group and then the outer block.
	 */
	public final void commCustomerInformation() throws RecognitionException, TokenStreamException {
		
		log("commCustomerInformation");
		
		match(46);
		match(18);
		match(6);
		match(29);
		match(18);
		{
		_loop147:
		do {
			if ((LA(1)==18)) {
				postalAddress();
			}
			else {
				break _loop147;
			}
			
		} while (true);
		}
		match(19);
		match(18);
		{
		// Each entry repeats L_BRACE because postalAddress opens its own brace as well; the loop
		// runs while another L_BRACE follows.
		_loop149:
		do {
			if ((LA(1)==18)) {
				match(18);
				postalAddress();
				match(18);
				taggedStringsOpt();
				match(19);
				match(19);
			}
			else {
				break _loop149;
			}
			
		} while (true);
		}
		match(19);
		match(18);
		taggedStringsOpt();
		match(19);
		match(19);
	}
	
	/**
	 * Checks database followed by exactly four STRING tokens; nothing is stored.
	 */
	public final void commDatabase() throws RecognitionException, TokenStreamException {
		
		log("commDatabase");
		
		match(48);
		match(6);
		match(6);
		match(6);
		match(6);
	}
	
	/**
	 * dbping STRING: the string is stored untrimmed as the ping info.
	 */
	public final CommDatabasePing  commDatabasePing() throws RecognitionException, TokenStreamException {
		CommDatabasePing action;
		
		Token  message = null;
		action = new CommDatabasePing();
		
		match(47);
		message = LT(1);
		match(6);
		if ( inputState.guessing==0 ) {
			action.setInfo(message.getText());
		}
		return action;
	}
	
	/**
	 * debug INTEGER STRING: only the integer is stored, as the debug type.
	 */
	public final CommDebug  commDebug() throws RecognitionException, TokenStreamException {
		CommDebug command;
		
		Token  type = null;
		command = new CommDebug();
		
		match(49);
		type = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			command.setType(parseInt(type));
		}
		match(6);
		return command;
	}
	
	/**
	 * The cart is optional: L_BRACE starts one, while R_BRACKET (the end of the whole command)
	 * means none and setCart is never called; any other token is an error.
	 */
	public final CommDeleteShoppingCart  commDeleteShoppingCart() throws RecognitionException, TokenStreamException {
		CommDeleteShoppingCart command;
		
		Cart cart;
		command = new CommDeleteShoppingCart();
		
		match(50);
		switch ( LA(1)) {
		case 18:
		{
			cart=shoppingCart();
			if ( inputState.guessing==0 ) {
				command.setCart(cart);
			}
			break;
		}
		case 17:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		return command;
	}
	
	/**
	 * Reads one or more {supplierId} groups; the counter makes a list with no group throw
	 * NoViableAltException at the first token that is not L_BRACE.
	 */
	public final CommExpecting  commExpecting() throws RecognitionException, TokenStreamException {
		CommExpecting command;
		
		Token  supplier_id = null;
		command = new CommExpecting();
		
		match(52);
		{
		int _cnt155=0;
		_loop155:
		do {
			if ((LA(1)==18)) {
				match(18);
				supplier_id = LT(1);
				match(29);
				if ( inputState.guessing==0 ) {
					command.addSupplierId(parseInt(supplier_id));
				}
				match(19);
			}
			else {
				if ( _cnt155>=1 ) { break _loop155; } else {throw new NoViableAltException(LT(1), getFilename());}
			}
			
			_cnt155++;
		} while (true);
		}
		return command;
	}
	
	/**
	 * At least one fileInfo is required, each beginning with L_BRACE; the rule only checks and
	 * logs.
	 */
	public final void commFileInfoBag() throws RecognitionException, TokenStreamException {
		
		log("commFileInfoBag");
		
		match(53);
		{
		int _cnt152=0;
		_loop152:
		do {
			if ((LA(1)==18)) {
				fileInfo();
			}
			else {
				if ( _cnt152>=1 ) { break _loop152; } else {throw new NoViableAltException(LT(1), getFilename());}
			}
			
			_cnt152++;
		} while (true);
		}
	}
	
	/**
	 * Reads the keyword named error in _tokenNames, then type, id and severity as INTEGERs and a
	 * STRING message. All four values are stored together once the last token has matched.
	 */
	public final CommInfo  commInfo() throws RecognitionException, TokenStreamException {
		CommInfo command;
		
		Token  type = null;
		Token  id = null;
		Token  severity = null;
		Token  msg = null;
		command = new CommInfo();
		
		match(51);
		type = LT(1);
		match(29);
		id = LT(1);
		match(29);
		severity = LT(1);
		match(29);
		msg = LT(1);
		match(6);
		if ( inputState.guessing==0 ) {
			command.setType(parseInt(type));
			command.setId(parseInt(id));
			command.setSeverity(parseInt(severity));
			command.setMessage(msg.getText());
		}
		return command;
	}
	
	/**
	 * Collects zero or more INTEGER category ids inside braces after the leading INTEGER.
	 */
	public final CommKeywordSearch  commKeywordSearch() throws RecognitionException, TokenStreamException {
		CommKeywordSearch command;
		
		Token  match_any = null;
		Token  cat_id = null;
		command = new CommKeywordSearch();
		
		match(54);
		match_any = LT(1);
		match(29);
		match(18);
		while ((LA(1)==29)) {
			cat_id = LT(1);
			match(29);
			if ( inputState.guessing==0 ) {
				command.addCategoryId(parseInt(cat_id));
			}
		}
		match(19);
		return command;
	}
	
	/**
	 * login STRING INTEGER STRING: user id, plaintext flag and passphrase. Any nonzero integer
	 * makes the flag true, so 2 counts as plaintext as much as 1 does.
	 */
	public final CommLogin  commLogin() throws RecognitionException, TokenStreamException {
		CommLogin command;
		
		Token  user = null;
		Token  plain = null;
		Token  pw = null;
		command = new CommLogin();
		
		match(55);
		user = LT(1);
		match(6);
		if ( inputState.guessing==0 ) {
			command.setUserId(user.getText());
		}
		plain = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			command.setPlaintext(parseInt(plain) != 0);
		}
		pw = LT(1);
		match(6);
		if ( inputState.guessing==0 ) {
			command.setPassphrase(pw.getText());
		}
		return command;
	}
	
	/**
	 * The metadata block is optional: L_BRACE starts a nibPartInfoDB, R_BRACKET leaves info null,
	 * and setEBrokerMetaInfo is called in both cases.
	 */
	public final CommNIBPartInfoDB  commNIBPartInfoDB() throws RecognitionException, TokenStreamException {
		CommNIBPartInfoDB command;
		
		NIBPartInfoDB info = null;
		command = new CommNIBPartInfoDB();
		
		match(57);
		{
		switch ( LA(1)) {
		case 18:
		{
			info=nibPartInfoDB();
			break;
		}
		case 17:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
		if ( inputState.guessing==0 ) {
			command.setEBrokerMetaInfo(info);
		}
		return command;
	}
	
	/**
	 * Checks nibsaveorder STRING orderInfo and logs; no command object is produced.
	 */
	public final void commNIBSaveOrder() throws RecognitionException, TokenStreamException {
		
		Token  id = null;
		
		log("commNIBSaveOrder");
		
		match(58);
		id = LT(1);
		match(6);
		orderInfo();
	}
	
	/**
	 * newuser followed by a userInfo record, which becomes the command's user.
	 */
	public final CommNewUser  commNewUser() throws RecognitionException, TokenStreamException {
		CommNewUser command;
		
		User user;
		command = new CommNewUser();
		
		match(56);
		user=userInfo();
		if ( inputState.guessing==0 ) {
			command.setUser(user);
		}
		return command;
	}
	
	/**
	 * orderdetail followed by a single orderStatus record.
	 */
	public final CommOrderDetail  commOrderDetail() throws RecognitionException, TokenStreamException {
		CommOrderDetail command;
		
		Order order;
		command = new CommOrderDetail();
		
		match(59);
		order=orderStatus();
		if ( inputState.guessing==0 ) {
			command.setOrder(order);
		}
		return command;
	}
	
	/**
	 * Two layouts, chosen by the token after ordersent. With a STRING first: order id, { supplier
	 * ids }, { status ids }, { statuses }, INTEGER order method. With an INTEGER first: one
	 * supplier id, order id, one status and the method. Example: "A1" { 3 4 } { "s1" " " } {
	 * "open" } 2 gives suppliers 3 and 4, status id s1 (the blank is dropped), status open and
	 * method 2.
	 */
	public final CommOrderSent  commOrderSent() throws RecognitionException, TokenStreamException {
		CommOrderSent command;
		
		Token  supplier_id = null;
		Token  order_id = null;
		Token  status = null;
		Token  supplier_id_array = null;
		Token  status_id_array = null;
		Token  status_array = null;
		Token  order_method = null;
		String text;
		command = new CommOrderSent();
		
		match(60);
		{
		switch ( LA(1)) {
		case 6:
		{
			order_id = LT(1);
			match(6);
			if ( inputState.guessing==0 ) {
				command.setOrderId(order_id.getText());
			}
			match(18);
			{
			_loop164:
			do {
				if ((LA(1)==29)) {
					supplier_id_array = LT(1);
					match(29);
					if ( inputState.guessing==0 ) {
						command.addSupplierId(parseInt(supplier_id_array));
					}
				}
				else {
					break _loop164;
				}
				
			} while (true);
			}
			match(19);
			match(18);
			{
			_loop166:
			do {
				if ((LA(1)==6)) {
					status_id_array = LT(1);
					match(6);
					if ( inputState.guessing==0 ) {
						// Status ids and statuses are trimmed and blanks are skipped, so these
						// lists can be shorter than the supplier list.
						text = status_id_array.getText().trim();
						if (text.length() > 0) {
							command.addStatusId(text);
						}
					}
				}
				else {
					break _loop166;
				}
				
			} while (true);
			}
			match(19);
			match(18);
			{
			_loop168:
			do {
				if ((LA(1)==6)) {
					status_array = LT(1);
					match(6);
					if ( inputState.guessing==0 ) {
						text = status_array.getText().trim();
						if (text.length() > 0) {
							command.addStatus(text);
						}
					}
				}
				else {
					break _loop168;
				}
				
			} while (true);
			}
			match(19);
			order_method = LT(1);
			match(29);
			if ( inputState.guessing==0 ) {
				command.setOrderMethod(parseInt(order_method));
			}
			break;
		}
		case 29:
		{
			supplier_id = LT(1);
			match(29);
			if ( inputState.guessing==0 ) {
				command.addSupplierId(parseInt(supplier_id));
			}
			order_id = LT(1);
			match(6);
			if ( inputState.guessing==0 ) {
				command.setOrderId(order_id.getText());
			}
			status = LT(1);
			match(6);
			if ( inputState.guessing==0 ) {
				text = status.getText().trim();
				if (text.length() > 0) {
					command.addStatus(text);
				}
			}
			order_method = LT(1);
			match(29);
			if ( inputState.guessing==0 ) {
				command.setOrderMethod(parseInt(order_method));
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
		return command;
	}
	
	/**
	 * Zero or more orderStatus records; each starts with its STRING order id, which is what keeps
	 * the loop going.
	 */
	public final CommOrderStatus  commOrderStatus() throws RecognitionException, TokenStreamException {
		CommOrderStatus command;
		
		Order order;
		command = new CommOrderStatus();
		
		match(61);
		{
		_loop136:
		do {
			if ((LA(1)==6)) {
				order=orderStatus();
				if ( inputState.guessing==0 ) {
					command.addOrder(order);
				}
			}
			else {
				break _loop136;
			}
			
		} while (true);
		}
		return command;
	}
	
	/**
	 * detail INTEGER followed by one or more partDetail blocks; with no block after the supplier
	 * id it throws NoViableAltException.
	 */
	public final CommPartDetail  commPartDetail() throws RecognitionException, TokenStreamException {
		CommPartDetail command;
		
		Token  supplier_id = null;
		command = new CommPartDetail();
		PartDetail detail;
		
		match(62);
		supplier_id = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			command.setSupplierId(parseInt(supplier_id));
		}
		{
		int _cnt140=0;
		_loop140:
		do {
			if ((LA(1)==18)) {
				detail=partDetail();
				if ( inputState.guessing==0 ) {
					command.addDetail(detail);
				}
			}
			else {
				if ( _cnt140>=1 ) { break _loop140; } else {throw new NoViableAltException(LT(1), getFilename());}
			}
			
			_cnt140++;
		} while (true);
		}
		return command;
	}
	
	/**
	 * pendingorder { orderInfo }: orderInfo brings three brace groups of its own inside these
	 * outer braces. Checked and logged only.
	 */
	public final void commPendingOrder() throws RecognitionException, TokenStreamException {
		
		log("commPendingOrder");
		
		match(63);
		match(18);
		orderInfo();
		match(19);
	}
	
	/**
	 * purge tid, then either the timeout keyword or the closing R_BRACKET of the command; anything
	 * else is an error.
	 */
	public final void commPurgeCache() throws RecognitionException, TokenStreamException {
		
		log("commPurgeCache");
		
		match(64);
		tid();
		{
		switch ( LA(1)) {
		case 65:
		{
			match(65);
			break;
		}
		case 17:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
	}
	
	/**
	 * Reads select [from] categoryId [where lrExpr], then six brace groups in fixed order: paging,
	 * supplier ids, optional metadata, attribute ids, cache bypass flag and keyword filters. Each
	 * group is positional, so leaving one out shifts the rest and fails to parse.
	 */
	public final CommQuery  commQuery() throws RecognitionException, TokenStreamException {
		CommQuery command;
		
		Token  cat_id = null;
		Token  startId = null;
		Token  startRow = null;
		Token  count = null;
		Token  maxRows = null;
		Token  sup_id = null;
		Token  bypass = null;
		Token  index = null;
		Token  keyword = null;
		command = new CommQuery();
		NIBPartInfoDB info = null;
		QueryNode qExpr = null;
		
		match(66);
		{
		// from is optional, so select 12 and select from 12 parse the same.
		switch ( LA(1)) {
		case 29:
		{
			break;
		}
		case 67:
		{
			match(67);
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
		cat_id = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			command.setCategoryId(parseInt(cat_id));
		}
		{
		// A constraint is present only after the where keyword; without it the paging block's
		// L_BRACE must follow directly.
		switch ( LA(1)) {
		case 68:
		{
			match(68);
			qExpr=lrExpr();
			if ( inputState.guessing==0 ) {
				command.setConstraint(qExpr);
			}
			break;
		}
		case 18:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
		// Paging block of four integers in fixed order: start id, start row, row count, max count.
		match(18);
		startId = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			command.setStartId(parseInt(startId));
		}
		startRow = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			command.setStartRow(parseInt(startRow));
		}
		count = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			command.setRowCount(parseInt(count));
		}
		maxRows = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			command.setMaxCount(parseInt(maxRows));
		}
		match(19);
		match(18);
		{
		_loop122:
		do {
			if ((LA(1)==29)) {
				sup_id = LT(1);
				match(29);
				if ( inputState.guessing==0 ) {
					command.addSupplierId(parseInt(sup_id));
				}
			}
			else {
				break _loop122;
			}
			
		} while (true);
		}
		match(19);
		match(18);
		{
		// L_BRACE starts a nibPartInfoDB and R_BRACE leaves info null; setEBrokerMetaInfo runs
		// either way.
		switch ( LA(1)) {
		case 18:
		{
			info=nibPartInfoDB();
			break;
		}
		case 19:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
		if ( inputState.guessing==0 ) {
			command.setEBrokerMetaInfo(info);
		}
		match(19);
		match(18);
		{
		// At least one attribute id is required; an empty { } throws NoViableAltException.
		int _cnt124=0;
		_loop124:
		do {
			if ((LA(1)==29)) {
				index = LT(1);
				match(29);
				if ( inputState.guessing==0 ) {
					command.addAttributeId(parseInt(index));
				}
			}
			else {
				if ( _cnt124>=1 ) { break _loop124; } else {throw new NoViableAltException(LT(1), getFilename());}
			}
			
			_cnt124++;
		} while (true);
		}
		match(19);
		match(18);
		// Cache bypass flag: any nonzero integer sets it.
		bypass = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			command.setCacheBypass(parseInt(bypass) != 0);
		}
		match(19);
		// Keyword filters as {index STRING} pairs; values are trimmed and blanks dropped, so { 5 "
		// " } adds nothing.
		match(18);
		{
		_loop129:
		do {
			if ((LA(1)==18)) {
				match(18);
				index = LT(1);
				match(29);
				keyword = LT(1);
				match(6);
				match(19);
				if ( inputState.guessing==0 ) {
					
					String keyval = keyword.getText().trim();
					if (keyval.length() > 0) {
						command.addValue(parseInt(index), keyval);
					}
				}
			}
			else {
				break _loop129;
			}
			
		} while (true);
		}
		match(19);
		return command;
	}
	
	/**
	 * receipt INTEGER ID: the integer is in seconds and is multiplied by 1000L in long arithmetic,
	 * so 3000000 seconds gives 3000000000 ms without int overflow. The name must be an ID token,
	 * not a STRING.
	 */
	public final CommReceipt  commReceipt() throws RecognitionException, TokenStreamException {
		CommReceipt command;
		
		Token  seconds = null;
		Token  name = null;
		command = new CommReceipt();
		
		match(69);
		seconds = LT(1);
		match(29);
		name = LT(1);
		match(4);
		if ( inputState.guessing==0 ) {
			command.setName(name.getText());
			command.setLastUpdate(parseInt(seconds) * 1000L);
		}
		return command;
	}
	
	/**
	 * Two layouts chosen by the token after register: a bare STRING, or a partner type keyword
	 * followed by host, address, port and a tid. In both the PartnerInfo is filled in place and
	 * attached after the switch.
	 */
	public final CommRegister  commRegister() throws RecognitionException, TokenStreamException {
		CommRegister command;
		
		Token  local_name = null;
		Token  hostName = null;
		Token  inetAddress = null;
		Token  port = null;
		command = new CommRegister();
		PartnerInfo partner = new PartnerInfo();
		
		match(70);
		{
		switch ( LA(1)) {
		case 6:
		{
			local_name = LT(1);
			match(6);
			if ( inputState.guessing==0 ) {
				
				// Debug form: registers a DEBUG partner on port 0 with a new TransactionId; a name
				// that is blank after trimming becomes a null host.
				String name = local_name.getText().trim();
				partner.setHostName((name.length() == 0) ? null : name);
				partner.setPort(0);
				partner.setId(new TransactionId());
				partner.setType(PartnerInfo.DEBUG);
			}
			break;
		}
		case 71:
		case 72:
		case 73:
		case 74:
		case 75:
		{
			{
			// Typed form: client, vendor, dbproc, usage_report or multi_client picks the partner
			// type before the host fields are read.
			switch ( LA(1)) {
			case 71:
			{
				match(71);
				if ( inputState.guessing==0 ) {
					partner.setType(PartnerInfo.CLIENT);
				}
				break;
			}
			case 72:
			{
				match(72);
				if ( inputState.guessing==0 ) {
					partner.setType(PartnerInfo.VENDOR);
				}
				break;
			}
			case 73:
			{
				match(73);
				if ( inputState.guessing==0 ) {
					partner.setType(PartnerInfo.DB_PROC);
				}
				break;
			}
			case 74:
			{
				match(74);
				if ( inputState.guessing==0 ) {
					partner.setType(PartnerInfo.USAGE_REPORT);
				}
				break;
			}
			case 75:
			{
				match(75);
				if ( inputState.guessing==0 ) {
					partner.setType(PartnerInfo.MULTI_CLIENT);
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			hostName = LT(1);
			match(6);
			inetAddress = LT(1);
			match(6);
			port = LT(1);
			match(29);
			if ( inputState.guessing==0 ) {
				
				// Host name and address are trimmed and blanks become null; the port must be an
				// INTEGER token.
				String host = hostName.getText().trim();
				partner.setHostName((host.length() == 0) ? null : host);
				String address = inetAddress.getText().trim();
				partner.setHostAddress((address.length() == 0) ? null : address);
				partner.setPort(parseInt(port));
			}
			TransactionId id=tid();
			if ( inputState.guessing==0 ) {
				partner.setId(id);
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
		if ( inputState.guessing==0 ) {
			command.setPartner(partner);
		}
		return command;
	}
	
	/**
	 * Checks replicationcacheackupdate { INTEGER INTEGER } and logs; nothing is stored.
	 */
	public final void commReplicationCacheAckUpdate() throws RecognitionException, TokenStreamException {
		
		log("commReplicationCacheAckUpdate");
		
		match(76);
		match(18);
		match(29);
		match(29);
		match(19);
	}
	
	/**
	 * Checks replicationcacheanswer { INTEGER ... } [where lrExpr] and logs. The closing R_BRACKET
	 * of the command must follow when there is no where clause.
	 */
	public final void commReplicationCacheAnswer() throws RecognitionException, TokenStreamException {
		
		Token  times = null;
		
		log("commReplicationCacheAnswer");
		
		match(77);
		match(18);
		{
		_loop184:
		do {
			if ((LA(1)==29)) {
				times = LT(1);
				match(29);
			}
			else {
				break _loop184;
			}
			
		} while (true);
		}
		match(19);
		{
		switch ( LA(1)) {
		case 68:
		{
			match(68);
			lrExpr();
			break;
		}
		case 17:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
	}
	
	/**
	 * Checks replicationcachequery with an optional where lrExpr, followed by the end of the
	 * command.
	 */
	public final void commReplicationCacheQuery() throws RecognitionException, TokenStreamException {
		
		log("commReplicationCacheQuery");
		
		match(78);
		{
		switch ( LA(1)) {
		case 68:
		{
			match(68);
			lrExpr();
			break;
		}
		case 17:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
	}
	
	/**
	 * Checks replicationcachesendupdate { INTEGER INTEGER } and logs.
	 */
	public final void commReplicationCacheSendUpdate() throws RecognitionException, TokenStreamException {
		
		log("commReplicationCacheSendUpdate");
		
		match(79);
		match(18);
		match(29);
		match(29);
		match(19);
	}
	
	/**
	 * Checks replicationcacheupdate { INTEGER } { databaseTable } and logs.
	 */
	public final void commReplicationCacheUpdate() throws RecognitionException, TokenStreamException {
		
		log("commReplicationCacheUpdate");
		
		match(80);
		match(18);
		match(29);
		match(19);
		match(18);
		databaseTable();
		match(19);
	}
	
	/**
	 * requestorderdetail STRING { supplierId ... } { lineId ... }: at least one supplier id is
	 * required, while the line id list may be empty and keeps its strings untrimmed.
	 */
	public final CommRequestOrderDetail  commRequestOrderDetail() throws RecognitionException, TokenStreamException {
		CommRequestOrderDetail command;
		
		Token  order_id = null;
		Token  supplier_id = null;
		Token  line_id = null;
		command = new CommRequestOrderDetail();
		
		match(81);
		order_id = LT(1);
		match(6);
		if ( inputState.guessing==0 ) {
			command.setOrderId(order_id.getText());
		}
		match(18);
		{
		int _cnt131=0;
		_loop131:
		do {
			if ((LA(1)==29)) {
				supplier_id = LT(1);
				match(29);
				if ( inputState.guessing==0 ) {
					command.addSupplierId(parseInt(supplier_id));
				}
			}
			else {
				if ( _cnt131>=1 ) { break _loop131; } else {throw new NoViableAltException(LT(1), getFilename());}
			}
			
			_cnt131++;
		} while (true);
		}
		match(19);
		match(18);
		{
		_loop133:
		do {
			if ((LA(1)==6)) {
				line_id = LT(1);
				match(6);
				if ( inputState.guessing==0 ) {
					command.addLineId(line_id.getText());
				}
			}
			else {
				break _loop133;
			}
			
		} while (true);
		}
		match(19);
		return command;
	}
	
	/**
	 * requestorderstatus { {index STRING} ... }: values are trimmed and blanks skipped, as in the
	 * keyword filters of commQuery.
	 */
	public final CommRequestOrderStatus  commRequestOrderStatus() throws RecognitionException, TokenStreamException {
		CommRequestOrderStatus command;
		
		Token  index = null;
		Token  keyword = null;
		command = new CommRequestOrderStatus();
		
		match(82);
		match(18);
		{
		_loop176:
		do {
			if ((LA(1)==18)) {
				match(18);
				index = LT(1);
				match(29);
				keyword = LT(1);
				match(6);
				match(19);
				if ( inputState.guessing==0 ) {
					
					String keyval = keyword.getText().trim();
					if (keyval.length() > 0) {
						command.addValue(parseInt(index), keyval);
					}
				}
			}
			else {
				break _loop176;
			}
			
		} while (true);
		}
		match(19);
		return command;
	}
	
	/**
	 * Same shape as commPurgeCache under the requestpurge keyword: a tid, then timeout or the end
	 * of the command.
	 */
	public final void commRequestPurge() throws RecognitionException, TokenStreamException {
		
		log("commRequestPurge");
		
		match(83);
		tid();
		{
		switch ( LA(1)) {
		case 65:
		{
			match(65);
			break;
		}
		case 17:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
	}
	
	/**
	 * retrievecart followed by a userInfo record.
	 */
	public final CommRetrieveShoppingCart  commRetrieveShoppingCart() throws RecognitionException, TokenStreamException {
		CommRetrieveShoppingCart command;
		
		User user = null;
		command = new CommRetrieveShoppingCart();
		
		match(84);
		user=userInfo();
		if ( inputState.guessing==0 ) {
			command.setUser(user);
		}
		return command;
	}
	
	/**
	 * saveshoppingcart INTEGER { id ... } [cart]: nonzero sets overwrite, at least one id is
	 * required, and the cart is present only if L_BRACE follows. Without one, setCart(null) is
	 * still called.
	 */
	public final CommSaveShoppingCart  commSaveShoppingCart() throws RecognitionException, TokenStreamException {
		CommSaveShoppingCart command;
		
		Token  overwrite = null;
		Token  index = null;
		command = new CommSaveShoppingCart();
		Cart cart = null;
		
		match(85);
		overwrite = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			command.setOverwrite(parseInt(overwrite) != 0);
		}
		match(18);
		{
		int _cnt174=0;
		_loop174:
		do {
			if ((LA(1)==29)) {
				index = LT(1);
				match(29);
				if ( inputState.guessing==0 ) {
					command.addId(parseInt(index));
				}
			}
			else {
				if ( _cnt174>=1 ) { break _loop174; } else {throw new NoViableAltException(LT(1), getFilename());}
			}
			
			_cnt174++;
		} while (true);
		}
		match(19);
		switch ( LA(1)) {
		case 18:
		{
			cart=shoppingCart();
			break;
		}
		case 17:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		if ( inputState.guessing==0 ) {
			command.setCart(cart);
		}
		return command;
	}
	
	/**
	 * Checks send attr values INTEGER and logs; commandInst picks this rule when LA(2) is attr.
	 */
	public final void commSendAttrValues() throws RecognitionException, TokenStreamException {
		
		log("commSendAttrValues");
		
		match(39);
		match(86);
		match(87);
		match(29);
	}
	
	/**
	 * Checks send binary INTEGER STRING INTEGER { attrValues ... } with at least one value list,
	 * and logs.
	 */
	public final void commSendBinary() throws RecognitionException, TokenStreamException {
		
		log("commSendBinary");
		
		match(39);
		match(45);
		match(29);
		match(6);
		match(29);
		match(18);
		{
		int _cnt160=0;
		_loop160:
		do {
			// The range test covers exactly the enumeration, range and key token types that
			// attrValues accepts.
			if (((LA(1) >= 101 && LA(1) <= 103))) {
				attrValues();
			}
			else {
				if ( _cnt160>=1 ) { break _loop160; } else {throw new NoViableAltException(LT(1), getFilename());}
			}
			
			_cnt160++;
		} while (true);
		}
		match(19);
	}
	
	/**
	 * Checks send custinfo INTEGER STRING and logs.
	 */
	public final void commSendCustomerInformation() throws RecognitionException, TokenStreamException {
		
		log("commSendCustomerInformation");
		
		match(39);
		match(46);
		match(29);
		match(6);
	}
	
	/**
	 * send dbping INTEGER: the integer becomes the supplier id.
	 */
	public final CommSendDatabasePing  commSendDatabasePing() throws RecognitionException, TokenStreamException {
		CommSendDatabasePing action;
		
		Token  supplierId = null;
		action = new CommSendDatabasePing();
		
		match(39);
		match(47);
		supplierId = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			action.setSupplierId(parseInt(supplierId));
		}
		return action;
	}
	
	/**
	 * Checks send file_info_bag INTEGER { attrValues ... } with at least one value list, and logs.
	 */
	public final void commSendFileInfoBag() throws RecognitionException, TokenStreamException {
		
		log("commSendFileInfoBag");
		
		match(39);
		match(53);
		match(29);
		match(18);
		{
		int _cnt155=0;
		_loop155:
		do {
			if (((LA(1) >= 101 && LA(1) <= 103))) {
				attrValues();
			}
			else {
				if ( _cnt155>=1 ) { break _loop155; } else {throw new NoViableAltException(LT(1), getFilename());}
			}
			
			_cnt155++;
		} while (true);
		}
		match(19);
	}
	
	/**
	 * send keywordsearch matchAny startRow rowCount { STRING ... }. Unlike most lists here the
	 * keywords are added untrimmed, so blank strings are kept.
	 */
	public final CommSendKeywordSearch  commSendKeywordSearch() throws RecognitionException, TokenStreamException {
		CommSendKeywordSearch command;
		
		Token  match_any = null;
		Token  start = null;
		Token  count = null;
		Token  key = null;
		command = new CommSendKeywordSearch();
		
		match(39);
		match(54);
		match_any = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			command.setMatchAny(parseInt(match_any) != 0);
		}
		start = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			command.setStartRow(parseInt(start));
		}
		count = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			command.setRowCount(parseInt(count));
		}
		match(18);
		{
		_loop158:
		do {
			if ((LA(1)==6)) {
				key = LT(1);
				match(6);
				if ( inputState.guessing==0 ) {
					command.addKeyword(key.getText());
				}
			}
			else {
				break _loop158;
			}
			
		} while (true);
		}
		match(19);
		return command;
	}
	
	/**
	 * send nib_part_info_db { categoryId ... } region descendents: at least one category id; a
	 * region that is blank after trimming becomes null.
	 */
	public final CommSendNIBPartInfoDB  commSendNIBPartInfoDB() throws RecognitionException, TokenStreamException {
		CommSendNIBPartInfoDB command;
		
		Token  cat_id = null;
		Token  region = null;
		Token  desc = null;
		command = new CommSendNIBPartInfoDB();
		
		match(39);
		match(57);
		match(18);
		{
		int _cnt153=0;
		_loop153:
		do {
			if ((LA(1)==29)) {
				cat_id = LT(1);
				match(29);
				if ( inputState.guessing==0 ) {
					command.addCategoryId(parseInt(cat_id));
				}
			}
			else {
				if ( _cnt153>=1 ) { break _loop153; } else {throw new NoViableAltException(LT(1), getFilename());}
			}
			
			_cnt153++;
		} while (true);
		}
		match(19);
		region = LT(1);
		match(6);
		if ( inputState.guessing==0 ) {
			String regionText = region.getText().trim();
			command.setRegion((regionText.length() == 0) ? null : regionText);
		}
		desc = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			command.setDescendents(parseInt(desc));
		}
		return command;
	}
	
	/**
	 * Checks send orderstatus INTEGER INTEGER and logs.
	 */
	public final void commSendOrderStatus() throws RecognitionException, TokenStreamException {
		
		log("commSendOrderStatus");
		
		match(39);
		match(61);
		match(29);
		match(29);
	}
	
	/**
	 * Checks send parts INTEGER INTEGER and then one of three tails: a STRING with a braced
	 * INTEGER list, one or more INTEGERs, or nothing before the closing R_BRACKET. Logs only.
	 */
	public final void commSendPart() throws RecognitionException, TokenStreamException {
		
		log("commSendPart");
		
		match(39);
		match(41);
		match(29);
		match(29);
		{
		switch ( LA(1)) {
		case 6:
		{
			match(6);
			match(18);
			{
			_loop172:
			do {
				if ((LA(1)==29)) {
					match(29);
				}
				else {
					break _loop172;
				}
				
			} while (true);
			}
			match(19);
			break;
		}
		case 29:
		{
			int _cnt174=0;
			_loop174:
			do {
				if ((LA(1)==29)) {
					match(29);
				}
				else {
					if ( _cnt174>=1 ) { break _loop174; } else {throw new NoViableAltException(LT(1), getFilename());}
				}
				
				_cnt174++;
			} while (true);
			break;
		}
		case 17:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
	}
	
	/**
	 * send detail supplierId, then zero or more detailSpec records, then { {attrId STRING} ... }.
	 * A detailSpec starts with an INTEGER, so specs end at the first L_BRACE.
	 */
	public final CommSendPartDetail  commSendPartDetail() throws RecognitionException, TokenStreamException {
		CommSendPartDetail command;
		
		Token  supplier_id = null;
		Token  attrId = null;
		Token  attrValue = null;
		command = new CommSendPartDetail();
		PartKey spec;
		
		match(39);
		match(62);
		supplier_id = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			command.setSupplierId(parseInt(supplier_id));
		}
		{
		_loop164:
		do {
			if ((LA(1)==29)) {
				spec=detailSpec();
				if ( inputState.guessing==0 ) {
					command.addSpecification(spec);
				}
			}
			else {
				break _loop164;
			}
			
		} while (true);
		}
		match(18);
		{
		_loop169:
		do {
			if ((LA(1)==18)) {
				match(18);
				attrId = LT(1);
				match(29);
				attrValue = LT(1);
				match(6);
				match(19);
				if ( inputState.guessing==0 ) {
					// Attribute values are trimmed and blanks dropped.
					String value = attrValue.getText().trim();
					if (value.length() > 0) {
						command.addValue(parseInt(attrId), value);
					}
				}
			}
			else {
				break _loop169;
			}
			
		} while (true);
		}
		match(19);
		return command;
	}
	
	/**
	 * Checks send pendingorder INTEGER { INTEGER ... } and logs.
	 */
	public final void commSendPendingOrder() throws RecognitionException, TokenStreamException {
		
		log("commSendPendingOrder");
		
		match(39);
		match(63);
		match(29);
		match(18);
		{
		_loop178:
		do {
			if ((LA(1)==29)) {
				match(29);
			}
			else {
				break _loop178;
			}
			
		} while (true);
		}
		match(19);
	}
	
	/**
	 * Reads send productkeywordsearch categoryId, one or more {supplier category start count max}
	 * specifications, a query STRING (blank becomes null), a nibPartInfoDB, an optional attribute
	 * id group and a keyword filter group.
	 */
	public final CommSendProductKeyword  commSendProductKeyword() throws RecognitionException, TokenStreamException {
		CommSendProductKeyword command;
		
		Token  cat_id = null;
		Token  supplier_id = null;
		Token  cat2 = null;
		Token  start = null;
		Token  count = null;
		Token  max = null;
		Token  terms = null;
		Token  index = null;
		Token  keyword = null;
		command = new CommSendProductKeyword();
		QuerySpecification spec = null;
		
		match(39);
		match(88);
		cat_id = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			command.setCategoryId(parseInt(cat_id));
		}
		{
		int _cnt192=0;
		_loop192:
		do {
			if ((LA(1)==18)) {
				// A fresh QuerySpecification per group, so each added spec keeps its own values.
				spec = new QuerySpecification();
				match(18);
				supplier_id = LT(1);
				match(29);
				if ( inputState.guessing==0 ) {
					spec.setSupplierId(parseInt(supplier_id));
				}
				cat2 = LT(1);
				match(29);
				if ( inputState.guessing==0 ) {
					spec.setCategoryId(parseInt(cat2));
				}
				start = LT(1);
				match(29);
				if ( inputState.guessing==0 ) {
					spec.setStartRow(parseInt(start));
				}
				count = LT(1);
				match(29);
				if ( inputState.guessing==0 ) {
					spec.setRowCount(parseInt(count));
				}
				max = LT(1);
				match(29);
				if ( inputState.guessing==0 ) {
					spec.setMaxCount(parseInt(max));
				}
				match(19);
				if ( inputState.guessing==0 ) {
					command.addSpecification(spec);
				}
			}
			else {
				if ( _cnt192>=1 ) { break _loop192; } else {throw new NoViableAltException(LT(1), getFilename());}
			}
			
			_cnt192++;
		} while (true);
		}
		terms = LT(1);
		match(6);
		if ( inputState.guessing==0 ) {
			String query = terms.getText().trim();
			command.setQuery((query.length() == 0) ? null : query);
		}
		NIBPartInfoDB info=nibPartInfoDB();
		if ( inputState.guessing==0 ) {
			command.setEBrokerMetaInfo(info);
		}
		{
		// Both the optional attribute group and the keyword group start with L_BRACE, so LA(2)
		// decides: an INTEGER means attribute ids, while L_BRACE or R_BRACE means the attribute
		// group was left out. Example: { 3 4 } { } reads ids 3 and 4; { { 1 "x" } } reads only
		// keywords.
		if ((LA(1)==18) && (LA(2)==29)) {
			match(18);
			{
			int _cnt195=0;
			_loop195:
			do {
				if ((LA(1)==29)) {
					index = LT(1);
					match(29);
					if ( inputState.guessing==0 ) {
						command.addAttributeId(parseInt(index));
					}
				}
				else {
					if ( _cnt195>=1 ) { break _loop195; } else {throw new NoViableAltException(LT(1), getFilename());}
				}
				
				_cnt195++;
			} while (true);
			}
			match(19);
		}
		else if ((LA(1)==18) && (LA(2)==18 || LA(2)==19)) {
		}
		else {
			throw new NoViableAltException(LT(1), getFilename());
		}
		
		}
		match(18);
		{
		_loop199:
		do {
			if ((LA(1)==18)) {
				match(18);
				index = LT(1);
				match(29);
				keyword = LT(1);
				match(6);
				match(19);
				if ( inputState.guessing==0 ) {
					
					String keyval = keyword.getText().trim();
					if (keyval.length() > 0) {
						command.addValue(parseInt(index), keyval);
					}
				}
			}
			else {
				break _loop199;
			}
			
		} while (true);
		}
		match(19);
		return command;
	}
	
	/**
	 * send followed by one or more of attrs, vendors, units, parts, each adding that table name in
	 * order. Example: send attrs units gives "attrs" then "units". Zero names throws
	 * NoViableAltException.
	 */
	public final CommSendTable  commSendTable() throws RecognitionException, TokenStreamException {
		CommSendTable command;
		
		command = new CommSendTable();
		int count;
		
		match(39);
		{
		count = 0;
		_loop203:
		do {
			switch ( LA(1)) {
			case 89:
			{
				match(89);
				if ( inputState.guessing==0 ) {
					
					command.addTable("attrs");
				}
				break;
			}
			case 90:
			{
				match(90);
				if ( inputState.guessing==0 ) {
					
					command.addTable("vendors");
				}
				break;
			}
			case 91:
			{
				match(91);
				if ( inputState.guessing==0 ) {
					
					command.addTable("units");
				}
				break;
			}
			case 41:
			{
				match(41);
				if ( inputState.guessing==0 ) {
					
					command.addTable("parts");
				}
				break;
			}
			default:
			{
				if ( count>=1 ) { break _loop203; } else {throw new NoViableAltException(LT(1), getFilename());}
			}
			}
			count++;
		} while (true);
		}
		return command;
	}
	
	/**
	 * send userinfo STRING: the user id is stored untrimmed.
	 */
	public final CommSendUserInfo  commSendUserInfo() throws RecognitionException, TokenStreamException {
		CommSendUserInfo action;
		
		Token  userId = null;
		action = new CommSendUserInfo();
		
		match(39);
		match(92);
		userId = LT(1);
		match(6);
		if ( inputState.guessing==0 ) {
			action.setUserId(userId.getText());
		}
		return action;
	}
	
	/**
	 * send version STRING: the version text is stored as given.
	 */
	public final CommSendVersion  commSendVersion() throws RecognitionException, TokenStreamException {
		CommSendVersion command;
		
		Token  vers = null;
		command = new CommSendVersion();
		
		match(39);
		match(93);
		vers = LT(1);
		match(6);
		if ( inputState.guessing==0 ) {
			command.setVersion(vers.getText());
		}
		return command;
	}
	
	/**
	 * set STRING STRING: name and value. Only an empty value becomes null; it is not trimmed, so "
	 * " stays " ".
	 */
	public final CommSet  commSet() throws RecognitionException, TokenStreamException {
		CommSet command;
		
		Token  name = null;
		Token  value = null;
		command = new CommSet();
		
		match(94);
		name = LT(1);
		match(6);
		if ( inputState.guessing==0 ) {
			command.setName(name.getText());
		}
		value = LT(1);
		match(6);
		if ( inputState.guessing==0 ) {
			String text = value.getText();
			command.setValue((text.length() > 0) ? text : null);
		}
		return command;
	}
	
	/**
	 * Checks set alert tid INTEGER [where lrExpr] and logs; commandInst tells it from commSet by
	 * LA(2).
	 */
	public final void commSetAlert() throws RecognitionException, TokenStreamException {
		
		log("commSetAlert");
		
		match(94);
		match(95);
		tid();
		match(29);
		{
		switch ( LA(1)) {
		case 68:
		{
			match(68);
			lrExpr();
			break;
		}
		case 17:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
	}
	
	/**
	 * shoppingcart INTEGER { userInfo } { tid ... } cart ...: the integer is the expected count,
	 * each tid starts with an INTEGER, and carts continue while L_BRACE follows.
	 */
	public final CommShoppingCart  commShoppingCart() throws RecognitionException, TokenStreamException {
		CommShoppingCart command;
		
		Token  expected_count = null;
		command = new CommShoppingCart();
		TransactionId detail;
		Cart cart;
		
		match(96);
		expected_count = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			command.setExpecting(parseInt(expected_count));
		}
		match(18);
		User user=userInfo();
		match(19);
		if ( inputState.guessing==0 ) {
			command.setUser(user);
		}
		match(18);
		{
		_loop212:
		do {
			if ((LA(1)==29)) {
				detail=tid();
				if ( inputState.guessing==0 ) {
					command.addDetailId(detail);
				}
			}
			else {
				break _loop212;
			}
			
		} while (true);
		}
		match(19);
		{
		_loop214:
		do {
			if ((LA(1)==18)) {
				cart=shoppingCart();
				if ( inputState.guessing==0 ) {
					command.addCart(cart);
				}
			}
			else {
				break _loop214;
			}
			
		} while (true);
		}
		return command;
	}
	
	/**
	 * Checks submitemail INTEGER STRING STRING INTEGER STRING { STRING ... } and logs; no values
	 * are kept.
	 */
	public final void commSubmitEmail() throws RecognitionException, TokenStreamException {
		
		Token  total = null;
		Token  order_id = null;
		Token  omt = null;
		Token  email = null;
		Token  csn = null;
		Token  ic = null;
		
		log("commSubmitEmail");
		
		match(97);
		total = LT(1);
		match(29);
		order_id = LT(1);
		match(6);
		omt = LT(1);
		match(6);
		email = LT(1);
		match(29);
		csn = LT(1);
		match(6);
		match(18);
		{
		_loop209:
		do {
			if ((LA(1)==6)) {
				ic = LT(1);
				match(6);
			}
			else {
				break _loop209;
			}
			
		} while (true);
		}
		match(19);
	}
	
	/**
	 * submitorder STRING orderInfo { supplierId ... }: order id, contents and a possibly empty
	 * supplier list.
	 */
	public final CommSubmitOrder  commSubmitOrder() throws RecognitionException, TokenStreamException {
		CommSubmitOrder command;
		
		Token  order_id = null;
		Token  supplier_id = null;
		command = new CommSubmitOrder();
		
		match(98);
		order_id = LT(1);
		match(6);
		if ( inputState.guessing==0 ) {
			command.setOrderId(order_id.getText());
		}
		OrderInfo contents=orderInfo();
		if ( inputState.guessing==0 ) {
			command.setContents(contents);
		}
		match(18);
		{
		_loop217:
		do {
			if ((LA(1)==29)) {
				supplier_id = LT(1);
				match(29);
				if ( inputState.guessing==0 ) {
					command.addSupplierId(parseInt(supplier_id));
				}
			}
			else {
				break _loop217;
			}
			
		} while (true);
		}
		match(19);
		return command;
	}
	
	/**
	 * Checks update attr values INTEGER and then zero or more attrValues lists; unlike the send
	 * forms, an empty run is allowed.
	 */
	public final void commUpdateAttrValues() throws RecognitionException, TokenStreamException {
		
		log("commUpdateAttrValues");
		
		match(99);
		match(86);
		match(87);
		match(29);
		{
		_loop226:
		do {
			if (((LA(1) >= 101 && LA(1) <= 103))) {
				attrValues();
			}
			else {
				break _loop226;
			}
			
		} while (true);
		}
	}
	
	/**
	 * Checks update enumvalues { {INTEGER INTEGER STRING STRING} ... } INTEGER INTEGER and logs.
	 */
	public final void commUpdateEnumValues() throws RecognitionException, TokenStreamException {
		
		log("commUpdateEnumValues");
		
		match(99);
		match(40);
		match(18);
		{
		_loop228:
		do {
			if ((LA(1)==18)) {
				match(18);
				match(29);
				match(29);
				match(6);
				match(6);
				match(19);
			}
			else {
				break _loop228;
			}
			
		} while (true);
		}
		match(19);
		match(29);
		match(29);
	}
	
	/**
	 * update orderid STRING: the raw order id text.
	 */
	public final CommUpdateOrderId  commUpdateOrderId() throws RecognitionException, TokenStreamException {
		CommUpdateOrderId command;
		
		Token  order_id = null;
		command = new CommUpdateOrderId();
		
		match(99);
		match(42);
		order_id = LT(1);
		match(6);
		if ( inputState.guessing==0 ) {
			command.setOrderId(order_id.getText());
		}
		return command;
	}
	
	/**
	 * update orderstatus STRING { statusDetail ... }: each status detail starts with its STRING
	 * order id.
	 */
	public final CommUpdateOrderStatus  commUpdateOrderStatus() throws RecognitionException, TokenStreamException {
		CommUpdateOrderStatus command;
		
		Token  order_id = null;
		command = new CommUpdateOrderStatus();
		
		match(99);
		match(61);
		order_id = LT(1);
		match(6);
		if ( inputState.guessing==0 ) {
			command.setOrderId(order_id.getText());
		}
		match(18);
		{
		_loop232:
		do {
			if ((LA(1)==6)) {
				StatusDetail detail=statusDetail();
				if ( inputState.guessing==0 ) {
					command.addStatus(detail);
				}
			}
			else {
				break _loop232;
			}
			
		} while (true);
		}
		match(19);
		return command;
	}
	
	/**
	 * update units followed by one or more unit groups, each {source unit} {target unit}
	 * {conversion nExpr}. Both unit texts are built in one reused StringBuffer that is emptied
	 * before each uExpr, so source and target never run together. Example: { m } { ft } { 3.28 }
	 * gives source m, target ft and a REAL conversion node.
	 */
	public final CommUpdateUnits  commUpdateUnits() throws RecognitionException, TokenStreamException {
		CommUpdateUnits command;
		
		command = new CommUpdateUnits();
		StringBuffer buf = new StringBuffer();
		Unit unit = null;
		
		match(99);
		match(91);
		{
		int _cnt239=0;
		_loop239:
		do {
			if ((LA(1)==18)) {
				{
				if ( inputState.guessing==0 ) {
					unit = new Unit();
				}
				match(18);
				if ( inputState.guessing==0 ) {
					buf.setLength(0);
				}
				uExpr(buf);
				if ( inputState.guessing==0 ) {
					unit.setSource(buf.toString());
				}
				match(19);
				match(18);
				if ( inputState.guessing==0 ) {
					buf.setLength(0);
				}
				uExpr(buf);
				if ( inputState.guessing==0 ) {
					unit.setTarget(buf.toString());
				}
				match(19);
				match(18);
				QueryNode conversion=nExpr();
				if ( inputState.guessing==0 ) {
					unit.setConversion(conversion);
				}
				match(19);
				}
				if ( inputState.guessing==0 ) {
					command.addUnit(unit);
				}
			}
			else {
				if ( _cnt239>=1 ) { break _loop239; } else {throw new NoViableAltException(LT(1), getFilename());}
			}
			
			_cnt239++;
		} while (true);
		}
		return command;
	}
	
	public final CommUpdateUserInfo  commUpdateUserInfo() throws RecognitionException, TokenStreamException {
		CommUpdateUserInfo command;
		
		Token  remove = null;
		command = new CommUpdateUserInfo();
		User user;
		
		match(100);
		remove = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			command.setRemove(parseInt(remove) != 0);
		}
		user=userInfo();
		if ( inputState.guessing==0 ) {
			command.setUser(user);
		}
		return command;
	}
	
	/**
	 * update vendors followed by zero or more vendor blocks. Each is { { id name abbreviation {
	 * orderMethod ... } { {shipVia abbreviation} ... } { {STRING STRING} ... } [ { keyAttrId ... }
	 * ] } { {index STRING} ... } categoryId ... }. Suppliers come from ObjectFactory keyed by id
	 * and name.
	 */
	public final CommUpdateVendor  commUpdateVendor() throws RecognitionException, TokenStreamException {
		CommUpdateVendor command;
		
		Token  vendor_id = null;
		Token  vendor_name = null;
		Token  abbreviation = null;
		Token  order_method = null;
		Token  index = null;
		Token  keyword = null;
		Token  shipvia = null;
		Token  vendorcatId = null;
		command = new CommUpdateVendor();
		Supplier supplier = null;
		IntVector indexVector = new IntVector();
		
		match(99);
		match(90);
		{
		_loop242:
		do {
			if ((LA(1)==18)) {
				match(18);
				match(18);
				vendor_id = LT(1);
				match(29);
				vendor_name = LT(1);
				match(6);
				if ( inputState.guessing==0 ) {
					supplier = ObjectFactory.getInstance().produceSupplier(parseInt(vendor_id), vendor_name.getText());
				}
				abbreviation = LT(1);
				match(6);
				if ( inputState.guessing==0 ) {
					supplier.setAbbreviatedName(abbreviation.getText());
				}
				match(18);
				{
				_loop244:
				do {
					if ((LA(1)==6)) {
						order_method = LT(1);
						match(6);
						if ( inputState.guessing==0 ) {
							supplier.addOrderMethod(order_method.getText());
						}
					}
					else {
						break _loop244;
					}
					
				} while (true);
				}
				match(19);
				match(18);
				{
				_loop249:
				do {
					if ((LA(1)==18)) {
						match(18);
						shipvia = LT(1);
						match(6);
						// The abbreviation token variable is reused for ship-via pairs; the
						// supplier's own abbreviated name was stored before this loop, so it is
						// not affected.
						abbreviation = LT(1);
						match(6);
						match(19);
						if ( inputState.guessing==0 ) {
							supplier.addShipVia(abbreviation.getText(), shipvia.getText());
						}
					}
					else {
						break _loop249;
					}
					
				} while (true);
				}
				match(19);
				match(18);
				{
				_loop251:
				do {
					if ((LA(1)==18)) {
						match(18);
						match(6);
						match(6);
						match(19);
					}
					else {
						break _loop251;
					}
					
				} while (true);
				}
				match(19);
				{
				switch ( LA(1)) {
				case 18:
				{
					// The key attribute group is optional: it is present when L_BRACE follows,
					// while R_BRACE closes the vendor header. indexVector is reused across
					// vendors, so it is emptied first and a copy is stored.
					match(18);
					if ( inputState.guessing==0 ) {
						indexVector.removeAllElements();
					}
					{
					_loop257:
					do {
						if ((LA(1)==29)) {
							index = LT(1);
							match(29);
							if ( inputState.guessing==0 ) {
								indexVector.addElement(parseInt(index));
							}
						}
						else {
							break _loop257;
						}
						
					} while (true);
					}
					match(19);
					if ( inputState.guessing==0 ) {
						supplier.setKeyAttributeIds(indexVector.copy());
					}
					break;
				}
				case 19:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
				match(19);
				match(18);
				{
				_loop260:
				do {
					if ((LA(1)==18)) {
						match(18);
						index = LT(1);
						match(29);
						keyword = LT(1);
						match(6);
						match(19);
						if ( inputState.guessing==0 ) {
							
							// Detail values are trimmed and blanks skipped.
							String keyval = keyword.getText().trim();
							if (keyval.length() > 0) {
								supplier.addDetail(parseInt(index), keyval);
							}
						}
					}
					else {
						break _loop260;
					}
					
				} while (true);
				}
				match(19);
				if ( inputState.guessing==0 ) {
					// Category ids are bare INTEGERs before the closing brace; the same vector is
					// emptied and reused, and a copy is stored.
					indexVector.removeAllElements();
				}
				{
				_loop264:
				do {
					if ((LA(1)==29)) {
						vendorcatId = LT(1);
						match(29);
						if ( inputState.guessing==0 ) {
							indexVector.addElement(parseInt(vendorcatId));
						}
					}
					else {
						break _loop264;
					}
					
				} while (true);
				}
				if ( inputState.guessing==0 ) {
					supplier.setCategoryIds(indexVector.copy());
				}
				match(19);
				if ( inputState.guessing==0 ) {
					command.addSupplier(supplier);
				}
			}
			else {
				break _loop242;
			}
			
		} while (true);
		}
		return command;
	}
	
	/**
	 * update version INTEGER: any nonzero value marks the version compatible.
	 */
	public final CommUpdateVersion  commUpdateVersion() throws RecognitionException, TokenStreamException {
		CommUpdateVersion command;
		
		Token  compat = null;
		command = new CommUpdateVersion();
		
		match(99);
		match(93);
		compat = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			command.setCompatible(parseInt(compat) != 0);
		}
		return command;
	}
	
	/**
	 * userinfo followed by a userInfo record.
	 */
	public final CommUserInfo  commUserInfo() throws RecognitionException, TokenStreamException {
		CommUserInfo command;
		
		User user;
		command = new CommUserInfo();
		
		match(92);
		user=userInfo();
		if ( inputState.guessing==0 ) {
			command.setUser(user);
		}
		return command;
	}
	
	/**
	 * Parses one framed command, [ header command ], optionally preceded by an INTEGER. At end of
	 * input it returns null without error. Commands handled by void rules also return null, so
	 * null alone does not mean end of input. Example: [ tid 1:2:3 rid 4:5:6 time 60 abort ] gives
	 * a CommAbort with transaction (1,2,3), reply (4,5,6) and time 60000 ms.
	 */
	public final Command  command() throws RecognitionException, TokenStreamException {
		Command command;
		
		Token  time = null;
		TransactionId transaction = null;
		TransactionId reply = null;
		long millis = 0;
		QueryNode qExpr = null;
		command = null;
		
		switch ( LA(1)) {
		case Token.EOF_TYPE:
		{
			match(Token.EOF_TYPE);
			break;
		}
		case 16:
		case 29:
		{
			{
			// A leading INTEGER before L_BRACKET is matched and dropped.
			switch ( LA(1)) {
			case 16:
			{
				break;
			}
			case 29:
			{
				match(29);
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			match(16);
			{
			switch ( LA(1)) {
			case 29:
			case 34:
			case 35:
			case 36:
			case 38:
			case 39:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
			case 58:
			case 59:
			case 60:
			case 61:
			case 62:
			case 63:
			case 64:
			case 66:
			case 69:
			case 70:
			case 76:
			case 77:
			case 78:
			case 79:
			case 80:
			case 81:
			case 82:
			case 83:
			case 84:
			case 85:
			case 92:
			case 94:
			case 96:
			case 97:
			case 98:
			case 99:
			case 100:
			{
				{
				// Transaction id: either the tid keyword followed by a tid, or a bare tid starting
				// with its INTEGER. Without it transaction stays null.
				switch ( LA(1)) {
				case 29:
				case 34:
				{
					{
					switch ( LA(1)) {
					case 29:
					{
						break;
					}
					case 34:
					{
						match(34);
						break;
					}
					default:
					{
						throw new NoViableAltException(LT(1), getFilename());
					}
					}
					}
					transaction=tid();
					break;
				}
				case 35:
				case 36:
				case 38:
				case 39:
				case 43:
				case 44:
				case 45:
				case 46:
				case 47:
				case 48:
				case 49:
				case 50:
				case 51:
				case 52:
				case 53:
				case 54:
				case 55:
				case 56:
				case 57:
				case 58:
				case 59:
				case 60:
				case 61:
				case 62:
				case 63:
				case 64:
				case 66:
				case 69:
				case 70:
				case 76:
				case 77:
				case 78:
				case 79:
				case 80:
				case 81:
				case 82:
				case 83:
				case 84:
				case 85:
				case 92:
				case 94:
				case 96:
				case 97:
				case 98:
				case 99:
				case 100:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
				{
				// Reply id: only after the rid keyword.
				switch ( LA(1)) {
				case 35:
				{
					match(35);
					reply=tid();
					break;
				}
				case 36:
				case 38:
				case 39:
				case 43:
				case 44:
				case 45:
				case 46:
				case 47:
				case 48:
				case 49:
				case 50:
				case 51:
				case 52:
				case 53:
				case 54:
				case 55:
				case 56:
				case 57:
				case 58:
				case 59:
				case 60:
				case 61:
				case 62:
				case 63:
				case 64:
				case 66:
				case 69:
				case 70:
				case 76:
				case 77:
				case 78:
				case 79:
				case 80:
				case 81:
				case 82:
				case 83:
				case 84:
				case 85:
				case 92:
				case 94:
				case 96:
				case 97:
				case 98:
				case 99:
				case 100:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
				{
				// Time in seconds, widened to milliseconds with 1000L so large values do not
				// overflow int.
				switch ( LA(1)) {
				case 36:
				{
					match(36);
					time = LT(1);
					match(29);
					if ( inputState.guessing==0 ) {
						millis = parseInt(time) * 1000L;
					}
					break;
				}
				case 38:
				case 39:
				case 43:
				case 44:
				case 45:
				case 46:
				case 47:
				case 48:
				case 49:
				case 50:
				case 51:
				case 52:
				case 53:
				case 54:
				case 55:
				case 56:
				case 57:
				case 58:
				case 59:
				case 60:
				case 61:
				case 62:
				case 63:
				case 64:
				case 66:
				case 69:
				case 70:
				case 76:
				case 77:
				case 78:
				case 79:
				case 80:
				case 81:
				case 82:
				case 83:
				case 84:
				case 85:
				case 92:
				case 94:
				case 96:
				case 97:
				case 98:
				case 99:
				case 100:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
				command=commandInst();
				break;
			}
			// function nExpr: this form takes no header, so the command gets a null transaction, a
			// null reply and time 0, and holds only the expression as its constraint.
			case 37:
			{
				match(37);
				qExpr=nExpr();
				if ( inputState.guessing==0 ) {
					command = new CommQuery();
					((CommQuery)command).setConstraint(qExpr);
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			// The header is applied only after R_BRACKET has matched, and only when a rule
			// produced an object.
			match(17);
			if ( inputState.guessing==0 && command != null) {
				command.setTransactionId(transaction);
				command.setReplyId(reply);
				command.setTime(millis);
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		return command;
	}
	
	/**
	 * Chooses the rule for one command. Single-keyword commands switch on LA(1); send, set and
	 * update share a first keyword, so the default branch tests LA(2) in a fixed order. Rules that
	 * only check syntax leave command null.
	 */
	public final Command  commandInst() throws RecognitionException, TokenStreamException {
		Command command;
		
		command=null;
		
		switch ( LA(1)) {
		case 38:
		{
			match(38);
			if ( inputState.guessing==0 ) {
				command = new CommAbort();
			}
			break;
		}
		case 43:
		{
			command=commAnswer();
			break;
		}
		case 44:
		{
			command=commAck();
			break;
		}
		case 45:
		{
			commBinary();
			break;
		}
		case 46:
		{
			commCustomerInformation();
			break;
		}
		case 47:
		{
			command=commDatabasePing();
			break;
		}
		case 48:
		{
			commDatabase();
			break;
		}
		case 49:
		{
			command=commDebug();
			break;
		}
		case 50:
		{
			command=commDeleteShoppingCart();
			break;
		}
		case 51:
		{
			command=commInfo();
			break;
		}
		case 52:
		{
			command=commExpecting();
			break;
		}
		case 53:
		{
			commFileInfoBag();
			break;
		}
		case 54:
		{
			command=commKeywordSearch();
			break;
		}
		case 55:
		{
			command=commLogin();
			break;
		}
		case 56:
		{
			command=commNewUser();
			break;
		}
		case 57:
		{
			command=commNIBPartInfoDB();
			break;
		}
		case 58:
		{
			commNIBSaveOrder();
			break;
		}
		case 59:
		{
			command=commOrderDetail();
			break;
		}
		case 60:
		{
			command=commOrderSent();
			break;
		}
		case 61:
		{
			command=commOrderStatus();
			break;
		}
		case 62:
		{
			command=commPartDetail();
			break;
		}
		case 63:
		{
			commPendingOrder();
			break;
		}
		case 64:
		{
			commPurgeCache();
			break;
		}
		case 66:
		{
			command=commQuery();
			break;
		}
		case 69:
		{
			command=commReceipt();
			break;
		}
		case 70:
		{
			command=commRegister();
			break;
		}
		case 76:
		{
			commReplicationCacheAckUpdate();
			break;
		}
		case 77:
		{
			commReplicationCacheAnswer();
			break;
		}
		case 78:
		{
			commReplicationCacheQuery();
			break;
		}
		case 79:
		{
			commReplicationCacheSendUpdate();
			break;
		}
		case 80:
		{
			commReplicationCacheUpdate();
			break;
		}
		case 81:
		{
			command=commRequestOrderDetail();
			break;
		}
		case 82:
		{
			command=commRequestOrderStatus();
			break;
		}
		case 83:
		{
			commRequestPurge();
			break;
		}
		case 84:
		{
			command=commRetrieveShoppingCart();
			break;
		}
		case 85:
		{
			command=commSaveShoppingCart();
			break;
		}
		case 92:
		{
			command=commUserInfo();
			break;
		}
		case 96:
		{
			command=commShoppingCart();
			break;
		}
		case 97:
		{
			commSubmitEmail();
			break;
		}
		case 98:
		{
			command=commSubmitOrder();
			break;
		}
		case 100:
		{
			command=commUpdateUserInfo();
			break;
		}
		default:
			// Each send or update alternative is tried only when its second keyword matches, so
			// moving a test cannot change which rule wins except where two alternatives accept the
			// same second token.
			if ((LA(1)==39) && (LA(2)==86)) {
				commSendAttrValues();
			}
			else if ((LA(1)==39) && (LA(2)==45)) {
				commSendBinary();
			}
			else if ((LA(1)==39) && (LA(2)==46)) {
				commSendCustomerInformation();
			}
			else if ((LA(1)==39) && (LA(2)==47)) {
				command=commSendDatabasePing();
			}
			else if ((LA(1)==39) && (LA(2)==40)) {
				// send enumvalues has no rule of its own: it matches the two keywords, logs when
				// not guessing and returns null.
				match(39);
				match(40);
				if ( inputState.guessing==0 ) {
					log("commSendEnumValues");
				}
			}
			else if ((LA(1)==39) && (LA(2)==53)) {
				commSendFileInfoBag();
			}
			else if ((LA(1)==39) && (LA(2)==57)) {
				command=commSendNIBPartInfoDB();
			}
			else if ((LA(1)==39) && (LA(2)==61)) {
				commSendOrderStatus();
			}
			else if ((LA(1)==39) && (LA(2)==63)) {
				commSendPendingOrder();
			}
			else if ((LA(1)==39) && (LA(2)==62)) {
				command=commSendPartDetail();
			}
			else if ((LA(1)==39) && (LA(2)==54)) {
				command=commSendKeywordSearch();
			}
			else if ((LA(1)==39) && (LA(2)==88)) {
				command=commSendProductKeyword();
			}
			else {
				// syntactic predicate: a parts request is followed by a number
				boolean synPredMatched220 = false;
				// Marks the stream, raises guessing so no actions run, tries send parts INTEGER
				// and rewinds whatever happens. If that fails, send parts falls through to
				// commSendTable, which accepts parts as a table name.
				if (((LA(1)==39) && (LA(2)==41))) {
					int _m220 = mark();
					synPredMatched220 = true;
					inputState.guessing++;
					try {
						{
						match(39);
						match(41);
						match(29);
						}
					}
					catch (RecognitionException pe) {
						synPredMatched220 = false;
					}
					rewind(_m220);
inputState.guessing--;
				}
				if ( synPredMatched220 ) {
					commSendPart();
				}
				else if ((LA(1)==39) && (_tokenSet_0.member(LA(2)))) {
					command=commSendTable();
				}
				else if ((LA(1)==39) && (LA(2)==92)) {
					command=commSendUserInfo();
				}
				else if ((LA(1)==39) && (LA(2)==93)) {
					command=commSendVersion();
				}
				else if ((LA(1)==39) && (LA(2)==42)) {
					// send orderid produces a CommSendOrderId with no fields set.
					match(39);
					match(42);
					if ( inputState.guessing==0 ) {
						command = new CommSendOrderId();
					}
				}
				else if ((LA(1)==94) && (LA(2)==6)) {
					command=commSet();
				}
				else if ((LA(1)==94) && (LA(2)==95)) {
					commSetAlert();
				}
				else if ((LA(1)==99) && (LA(2)==86)) {
					commUpdateAttrValues();
				}
				else if ((LA(1)==99) && (LA(2)==40)) {
					commUpdateEnumValues();
				}
				else if ((LA(1)==99) && (LA(2)==42)) {
					command=commUpdateOrderId();
				}
				else if ((LA(1)==99) && (LA(2)==61)) {
					command=commUpdateOrderStatus();
				}
				else if ((LA(1)==99) && (LA(2)==91)) {
					command=commUpdateUnits();
				}
				else if ((LA(1)==99) && (LA(2)==90)) {
					command=commUpdateVendor();
				}
				else if ((LA(1)==99) && (LA(2)==93)) {
					command=commUpdateVersion();
				}
			else {
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
		}
		return command;
	}
	
	/**
	 * Reads dbtbl STRING { columns } { rows }, where each column is dbcol STRING COLON INTEGER
	 * (name and type) and each row is STRING values joined by COLON. An empty column group must be
	 * followed by an empty row group. Example: dbtbl "t" { dbcol "a":1 dbcol "b":6 } { "x":"y" }
	 * gives a table t with columns a and b and one row [x, y].
	 */
	public final Table  databaseTable() throws RecognitionException, TokenStreamException {
		Table table;
		
		Token  id = null;
		Token  name = null;
		Token  type = null;
		Token  val = null;
		table = null;
		ArrayList row = new ArrayList();
		
		match(104);
		id = LT(1);
		match(6);
		if ( inputState.guessing==0 ) {
			table = new Table(id.getText());
		}
		match(18);
		switch ( LA(1)) {
		// No columns: consumes "} {", and the shared match(19) after the switch closes the row
		// group, which must be empty.
		case 19:
		{
			match(19);
			match(18);
			break;
		}
		case 105:
		{
			{
			int count = 0;
			_loop283:
			do {
				if ((LA(1)==105)) {
					match(105);
					name = LT(1);
					match(6);
					match(23);
					type = LT(1);
					match(29);
					if ( inputState.guessing==0 ) {
						table.addColumn(name.getText(), parseInt(type));
					}
					count++;
				}
				else {
					if ( count>=1 ) { break _loop283; } else {throw new NoViableAltException(LT(1), getFilename());}
				}
				
			} while (true);
			}
			match(19);
			match(18);
			{
			_loop286:
			do {
				// A new row starts at each STRING that is not preceded by COLON; the row list is
				// cleared and copied into an array per row, so reusing it is harmless.
				if ((LA(1)==6)) {
					if ( inputState.guessing==0 ) {
						row.clear();
					}
					id = LT(1);
					match(6);
					if ( inputState.guessing==0 ) {
						row.add(id.getText());
					}
					{
					_loop285:
					do {
						if ((LA(1)==23)) {
							match(23);
							val = LT(1);
							match(6);
							if ( inputState.guessing==0 ) {
								row.add(val.getText());
							}
						}
						else {
							break _loop285;
						}
						
					} while (true);
					}
					if ( inputState.guessing==0 ) {
						table.addRow((String[])row.toArray(new String[row.size()]));
					}
				}
				else {
					break _loop286;
				}
				
			} while (true);
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		match(19);
		return table;
	}
	
	/**
	 * Reads { count supplierId [ { attrId ... } ] row ... }, or just { }, which returns null. With
	 * a count, rows are optional, but if a row or the attribute group appears, at least one row
	 * must follow. Rows are STRING values joined by COLON. Example: { 2 7 { 10 11 } "a":"b"
	 * "c":"d" } gives an AnswerTable of count 2, supplier 7, attribute ids 10 and 11 and rows
	 * [a,b] and [c,d].
	 */
	public final AnswerTable  dbTable() throws RecognitionException, TokenStreamException {
		AnswerTable db;
		
		Token  count = null;
		Token  supplier_id = null;
		Token  index = null;
		Token  id = null;
		Token  val = null;
		db = null;
		ArrayList row = new ArrayList();
		
		match(18);
		switch ( LA(1)) {
		case 29:
		{
			count = LT(1);
			match(29);
			if ( inputState.guessing==0 ) {
				db = new AnswerTable(parseInt(count));
			}
			supplier_id = LT(1);
			match(29);
			if ( inputState.guessing==0 ) {
				db.setSupplierId(parseInt(supplier_id));
			}
			{
			switch ( LA(1)) {
			case 6:
			case 18:
			{
				{
				// The attribute group is optional and, when present, must hold at least one
				// INTEGER.
				switch ( LA(1)) {
				case 18:
				{
					match(18);
					{
					int _cnt297=0;
					_loop297:
					do {
						if ((LA(1)==29)) {
							index = LT(1);
							match(29);
							if ( inputState.guessing==0 ) {
								db.addAttributeId(parseInt(index));
							}
						}
						else {
							if ( _cnt297>=1 ) { break _loop297; } else {throw new NoViableAltException(LT(1), getFilename());}
						}
						
						_cnt297++;
					} while (true);
					}
					match(19);
					break;
				}
				case 6:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
				{
				int _cnt300=0;
				_loop300:
				do {
					if ((LA(1)==6)) {
						if ( inputState.guessing==0 ) {
							row.clear();
						}
						id = LT(1);
						match(6);
						if ( inputState.guessing==0 ) {
							row.add(id.getText());
						}
						{
						_loop299:
						do {
							if ((LA(1)==23)) {
								match(23);
								val = LT(1);
								match(6);
								if ( inputState.guessing==0 ) {
									row.add(val.getText());
								}
							}
							else {
								break _loop299;
							}
							
						} while (true);
						}
						if ( inputState.guessing==0 ) {
							db.addRow((String[])row.toArray(new String[row.size()]));
						}
					}
					else {
						if ( _cnt300>=1 ) { break _loop300; } else {throw new NoViableAltException(LT(1), getFilename());}
					}
					
					_cnt300++;
				} while (true);
				}
				break;
			}
			case 19:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			break;
		}
		case 19:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		match(19);
		return db;
	}
	
	/**
	 * Reads categoryId, then key attrId [STRING] repeated, then supplierId and a line id STRING. A
	 * value is stored only when its text is not blank; it is kept untrimmed. Example: 5 key 12
	 * "red" key 13 42 "L1" gives category 5, attribute 12 = red, attribute 13 unset, supplier 42
	 * and line L1.
	 */
	public final PartKey  detailSpec() throws RecognitionException, TokenStreamException {
		PartKey spec;
		
		Token  category_id = null;
		Token  attribute_id = null;
		Token  attribute = null;
		Token  supplier_id = null;
		Token  line_id = null;
		spec = new PartKey();
		
		category_id = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			spec.setCategoryId(parseInt(category_id));
		}
		{
		_loop202:
		do {
			if ((LA(1)==103)) {
				match(103);
				attribute_id = LT(1);
				match(29);
				{
				// The value after an attribute id is optional: a following INTEGER (the supplier
				// id) or key means it was left out.
				switch ( LA(1)) {
				case 6:
				{
					attribute = LT(1);
					match(6);
					if ( inputState.guessing==0 ) {
						String text = attribute.getText();
						if (text.trim().length() > 0) {
							spec.setAttribute(parseInt(attribute_id), text);
						}
					}
					break;
				}
				case 29:
				case 103:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
			}
			else {
				break _loop202;
			}
			
		} while (true);
		}
		supplier_id = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			spec.setSupplierId(parseInt(supplier_id));
		}
		line_id = LT(1);
		match(6);
		if ( inputState.guessing==0 ) {
			// The line id is trimmed, and a blank one becomes null; lineItem then falls back to
			// its counter.
			String text = line_id.getText().trim();
			spec.setLineId((text.length() == 0) ? null : text);
		}
		return spec;
	}
	
	/**
	 * Reads { location, protocol, label, type, size } with COMMA separators; protocol and size are
	 * INTEGERs, the other three raw STRINGs.
	 */
	public final FileInfo  fileInfo() throws RecognitionException, TokenStreamException {
		FileInfo info;
		
		Token  location = null;
		Token  protocol = null;
		Token  label = null;
		Token  type = null;
		Token  size = null;
		info = new FileInfo();
		
		match(18);
		location = LT(1);
		match(6);
		if ( inputState.guessing==0 ) {
			info.setLocation(location.getText());
		}
		match(22);
		protocol = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			info.setProtocol(parseInt(protocol));
		}
		match(22);
		label = LT(1);
		match(6);
		if ( inputState.guessing==0 ) {
			info.setLabel(label.getText());
		}
		match(22);
		type = LT(1);
		match(6);
		if ( inputState.guessing==0 ) {
			info.setType(type.getText());
		}
		match(22);
		size = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			info.setSize(parseInt(size));
		}
		match(19);
		return info;
	}
	
	static String getVersion() { return VERSION; }
	
	/**
	 * Reads supplier INTEGER, quantity INTEGER, comment STRING (trimmed, blank becomes null), {
	 * detailSpec }, { optional partDetail } and { nested line items }. The item comes from
	 * ObjectFactory before any token is read.
	 */
	public final LineItem  lineItem() throws RecognitionException, TokenStreamException {
		LineItem item;
		
		Token  supplier_id = null;
		Token  quantity = null;
		Token  comment = null;
		item = ObjectFactory.getInstance().produceLineItem();
		PartKey key = null;
		
		supplier_id = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			item.setSupplierId(parseInt(supplier_id));
		}
		quantity = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			item.setQuantity(parseInt(quantity));
		}
		comment = LT(1);
		match(6);
		if ( inputState.guessing==0 ) {
			String text = comment.getText().trim();
			item.setComment((text.length() == 0) ? null : text);
		}
		match(18);
		key=detailSpec();
		match(19);
		if ( inputState.guessing==0 ) {
			{
				item.setSpecification(key);
				int id;
				// The spec's line id is used when it parses as an int; a null or non-numeric id
				// throws, and the lineId counter supplies the id instead. Example on a new parser:
				// line ids "7", "x", null give 7, 1 and 2.
				try {
					id = Integer.parseInt(key.getLineId());
				} catch (Throwable thr) {
					id = lineId++;
				}
				item.setLineId(id);
			}
		}
		match(18);
		switch ( LA(1)) {
		case 18:
		{
			// The detail's attribute table takes its category and supplier from the key, and the
			// detail takes the key as its specification.
			PartDetail detail=partDetail();
			if ( inputState.guessing==0 ) {
				
				AnswerTable attrs = detail.getAttributes();
				attrs.setCategoryId(key.getCategoryId());
				attrs.setSupplierId(key.getSupplierId());
				detail.setSpecification(key);
				item.setDetail(detail);
				
			}
			break;
		}
		case 19:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		match(19);
		match(18);
		{
		// Sub-lines recurse into lineItem and start with an INTEGER supplier id; they share the
		// lineId counter with their parent.
		_loop141:
		do {
			if ((LA(1)==29)) {
				LineItem subItem=lineItem();
				if ( inputState.guessing==0 ) {
					item.addSubline(subItem);
				}
			}
			else {
				break _loop141;
			}
			
		} while (true);
		}
		match(19);
		return item;
	}
	
	/**
	 * Writes the message to standard error; called with the rule name by the rules that build no
	 * object.
	 */
	private static void log(String msg) {
		System.err.println(msg);
	}
	
	/**
	 * Parses a boolean constraint: a relation between two nsExpr values, a between range, a
	 * negation or a parenthesized constraint, optionally followed by BINARY_BOOLEAN_OP and another
	 * lrExpr. The right side recurses, so a and b and c groups as (a and (b and c)). Operator text
	 * is taken from the token as written.
	 */
	public final QueryNode  lrExpr() throws RecognitionException, TokenStreamException {
		QueryNode expr;
		
		Token  op_rel = null;
		Token  op_and = null;
		expr = null;
		
		boolean synPredMatched361 = false;
		// Both a plain value and a parenthesized constraint can start with L_PAREN, so nsExpr is
		// first tried under guessing and then rewound. Example: for (a) = b the trial succeeds;
		// for (a = b) nExpr finds = where it needs R_PAREN, the trial fails and the parenthesized
		// branch is used.
		if (((_tokenSet_3.member(LA(1))) && (_tokenSet_4.member(LA(2))))) {
			int _m361 = mark();
			synPredMatched361 = true;
			inputState.guessing++;
			try {
				{
				nsExpr();
				}
			}
			catch (RecognitionException pe) {
				synPredMatched361 = false;
			}
			rewind(_m361);
inputState.guessing--;
		}
		if ( synPredMatched361 ) {
			QueryNode n1=nsExpr();
			{
			switch ( LA(1)) {
			case 7:
			{
				op_rel = LT(1);
				match(7);
				QueryNode n2=nsExpr();
				if ( inputState.guessing==0 ) {
					expr = new QueryNode(op_rel.getText(), n1, n2);
				}
				break;
			}
			case 107:
			{
				// between (low, high) becomes n1 >= low AND n1 <= high. n1 is cloned for the
				// second test so the two comparisons do not share one node. Example: x between (1,
				// 5) gives AND(GE(x,1), LE(x,5)).
				match(107);
				match(20);
				QueryNode n2=nsExpr();
				match(22);
				QueryNode n3=nsExpr();
				match(21);
				StringBuffer buf = new StringBuffer();
				{
				switch ( LA(1)) {
				case 4:
				case 20:
				{
					uExpr(buf);
					if ( inputState.guessing==0 ) {
						
						buf.toString();
						
					}
					break;
				}
				case 8:
				case 17:
				case 18:
				case 21:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
				if ( inputState.guessing==0 ) {
					
					QueryNode left = new QueryNode(QueryNode.GREATER_EQ, n1, n2);
					QueryNode right = new QueryNode(QueryNode.LESSER_EQ, (QueryNode)n1.clone(), n3);
					expr = new QueryNode(QueryNode.AND, left, right);
					
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
		}
		else if ((LA(1)==9)) {
			// Any UNARY_BOOLEAN_OP token builds a "!" operator node with no left child over the
			// rest of the constraint.
			match(9);
			QueryNode n = lrExpr();
			if ( inputState.guessing==0 ) {
				expr = new QueryNode(QueryNode.OPERATOR, "!", null,  n);
			}
		}
		else if ((LA(1)==20) && (_tokenSet_5.member(LA(2)))) {
			match(20);
			expr=lrExpr();
			match(21);
		}
		else {
			throw new NoViableAltException(LT(1), getFilename());
		}
		
		{
		// The constraint must end at R_BRACKET, L_BRACE or R_PAREN unless a boolean operator
		// continues it.
		switch ( LA(1)) {
		case 8:
		{
			op_and = LT(1);
			match(8);
			QueryNode n2=lrExpr();
			if ( inputState.guessing==0 ) {
				expr = new QueryNode(op_and.getText(), expr, n2);
			}
			break;
		}
		case 17:
		case 18:
		case 21:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
		return expr;
	}
	
	/**
	 * Parses a numeric term: an ID, HASH INTEGER (attribute by id), STRUDEL STRING-or-INTEGER
	 * STRUDEL (tag), a parenthesized nExpr, unary plus or minus, or a number with optional unit
	 * and tolerance. The loop at the end then chains + - / * to the right. Because the right
	 * operand is a full nExpr, a - b - c builds -(a, -(b, c)), and -a + b builds -(a + b).
	 */
	public final QueryNode  nExpr() throws RecognitionException, TokenStreamException {
		QueryNode node;
		
		Token  id = null;
		Token  attr = null;
		Token  i_pct = null;
		Token  n_pct = null;
		Token  ctx = null;
		Token  op = null;
		node = null;
		double value = 0;
		double pctMinus = 0;
		double pctPlus = 0;
		boolean isNumeric = false;
		boolean isPercent = false;
		String unitString = null;
		
		{
		switch ( LA(1)) {
		case 4:
		{
			id = LT(1);
			match(4);
			if ( inputState.guessing==0 ) {
				node = new QueryNode(QueryNode.ID, id.getText(), null, null);
			}
			break;
		}
		case 14:
		{
			match(14);
			attr = LT(1);
			match(29);
			if ( inputState.guessing==0 ) {
				// The attribute id is boxed as an Integer so QueryNode can tell it from an ID name
				// given as a String.
				Integer attrId = Integer.valueOf(attr.getText());
				node = new QueryNode(QueryNode.ID, attrId, null, null);
			}
			break;
		}
		case 15:
		{
			match(15);
			{
			switch ( LA(1)) {
			case 6:
			{
				ctx = LT(1);
				match(6);
				if ( inputState.guessing==0 ) {
					String ctxAttr = ctx.getText();
					node = new QueryNode(QueryNode.TAG, ctxAttr, null, null);
				}
				break;
			}
			case 29:
			{
				ctx = LT(1);
				match(29);
				if ( inputState.guessing==0 ) {
					Integer ctxAttr = Integer.valueOf(ctx.getText());
					node = new QueryNode(QueryNode.TAG, ctxAttr, null, null);
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			match(15);
			break;
		}
		case 20:
		{
			match(20);
			node=nExpr();
			match(21);
			break;
		}
		case 25:
		{
			match(25);
			QueryNode r=nExpr();
			if ( inputState.guessing==0 ) {
				
				node = new QueryNode(QueryNode.OPERATOR, "+", null, r);
				
			}
			break;
		}
		case 26:
		{
			match(26);
			QueryNode r=nExpr();
			if ( inputState.guessing==0 ) {
				
				node = new QueryNode(QueryNode.OPERATOR, "-", null, r);
				
			}
			break;
		}
		// An INTEGER alone stays an int. A REAL, a unit or a tolerance makes the value numeric,
		// and it is then built as a Real.
		case 29:
		case 30:
		{
			{
			switch ( LA(1)) {
			case 29:
			{
				op = LT(1);
				match(29);
				if ( inputState.guessing==0 ) {
					value = parseInt(op);
				}
				break;
			}
			case 30:
			{
				op = LT(1);
				match(30);
				if ( inputState.guessing==0 ) {
					value = Double.parseDouble(op.getText());
					isNumeric = true;
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			StringBuffer buf = new StringBuffer();
			{
			// A unit follows only if the next token is ID or L_PAREN; otherwise the number must be
			// followed by one of the listed operator or closing tokens.
			switch ( LA(1)) {
			case 4:
			case 20:
			{
				uExpr(buf);
				if ( inputState.guessing==0 ) {
					unitString = buf.toString();
					isNumeric = true;
				}
				break;
			}
			case 7:
			case 8:
			case 10:
			case 11:
			case 17:
			case 18:
			case 19:
			case 21:
			case 22:
			case 25:
			case 26:
			case 107:
			case 108:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			{
			switch ( LA(1)) {
			case 7:
			case 8:
			case 10:
			case 11:
			case 17:
			case 18:
			case 19:
			case 21:
			case 22:
			case 25:
			case 26:
			case 107:
			{
				break;
			}
			case 108:
			{
				// tol(a) sets both tolerances to a; tol(a, b) sets minus to a and plus to b. A
				// PERCENT after the first value marks both as percentages. A PERCENT after the
				// second value is accepted only if the first had one, else a SemanticException is
				// thrown. Example: 5 tol(2%, 3%) gives minus 2, plus 3, percent.
				match(108);
				match(20);
				{
				switch ( LA(1)) {
				case 29:
				{
					i_pct = LT(1);
					match(29);
					if ( inputState.guessing==0 ) {
						pctPlus = pctMinus = parseInt(i_pct);
					}
					break;
				}
				case 30:
				{
					n_pct = LT(1);
					match(30);
					if ( inputState.guessing==0 ) {
						pctPlus = pctMinus = Double.valueOf(n_pct.getText()).doubleValue();
					}
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
				{
				switch ( LA(1)) {
				case 13:
				{
					match(13);
					if ( inputState.guessing==0 ) {
						isPercent = true;
					}
					break;
				}
				case 21:
				case 22:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
				{
				switch ( LA(1)) {
				case 21:
				{
					break;
				}
				case 22:
				{
					match(22);
					{
					switch ( LA(1)) {
					case 29:
					{
						i_pct = LT(1);
						match(29);
						if ( inputState.guessing==0 ) {
							pctPlus = parseInt(i_pct);
						}
						break;
					}
					case 30:
					{
						n_pct = LT(1);
						match(30);
						if ( inputState.guessing==0 ) {
							pctPlus = Double.valueOf(n_pct.getText()).doubleValue();
						}
						break;
					}
					default:
					{
						throw new NoViableAltException(LT(1), getFilename());
					}
					}
					}
					{
					switch ( LA(1)) {
					case 13:
					{
						match(13);
						if ( !(isPercent) ) throw new SemanticException(" percentage ");
						break;
					}
					case 21:
					{
						break;
					}
					default:
					{
						throw new NoViableAltException(LT(1), getFilename());
					}
					}
					}
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
				match(21);
				if ( inputState.guessing==0 ) {
					
					isNumeric = true;
					
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			if ( inputState.guessing==0 ) {
				
				// Examples: 7 gives INT 7; 7.5 gives REAL 7.5 with no tolerance; 7 mm gives REAL 7
				// with unit mm; 7 tol(5%) gives REAL 7 with 5 percent both ways.
				if (isNumeric) {
					Real real = new Real(value, pctMinus, pctPlus, unitString,
					isPercent);
					node = new QueryNode(QueryNode.REAL, real, null, null);
				} else {
					Integer obj = new Integer((int)value);
					node = new QueryNode(QueryNode.INT, obj, null, null);
				}
				
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
		String dyadic = null;
		{
		_loop389:
		do {
			// An operator continues the term only when the lookahead pair is in _tokenSet_1 and
			// _tokenSet_2; otherwise the caller sees it.
			if ((_tokenSet_1.member(LA(1))) && (_tokenSet_2.member(LA(2)))) {
				switch ( LA(1)) {
				case 25:
				{
					match(25);
					if ( inputState.guessing==0 ) {
						dyadic = "+";
					}
					break;
				}
				case 26:
				{
					match(26);
					if ( inputState.guessing==0 ) {
						dyadic = "-";
					}
					break;
				}
				case 10:
				{
					match(10);
					if ( inputState.guessing==0 ) {
						dyadic = "/";
					}
					break;
				}
				case 11:
				{
					match(11);
					if ( inputState.guessing==0 ) {
						dyadic = "*";
					}
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				QueryNode rhs=nExpr();
				if ( inputState.guessing==0 ) {
					
					node = new QueryNode(QueryNode.OPERATOR, dyadic, node, rhs);
					
				}
			}
			else {
				break _loop389;
			}
			
		} while (true);
		}
		return node;
	}
	
	/**
	 * Reads four brace groups in a fixed order: load records, categories, category to supplier
	 * pairs and attribute definitions. partLoading is one IntMap reused with a different value
	 * type per phase (PartLoadRecord, IntVector, then ArrayList of Attribute), and it is cleared
	 * after the second and third phases. The phases must therefore run in this order for the casts
	 * to hold.
	 */
	public final NIBPartInfoDB  nibPartInfoDB() throws RecognitionException, TokenStreamException {
		NIBPartInfoDB db;
		
		Token  category_id = null;
		Token  self = null;
		Token  descendents = null;
		Token  attributes = null;
		Token  suppliers = null;
		Token  enumerated_values = null;
		Token  category_id2 = null;
		Token  parent_id = null;
		Token  category_name = null;
		Token  subcategories = null;
		Token  category_id3 = null;
		Token  supplier_id = null;
		Token  category_id4 = null;
		Token  attribute_id = null;
		Token  attribute_type = null;
		Token  attribute_unit = null;
		Token  attribute_name = null;
		Token  attribute_filter = null;
		db = new NIBPartInfoDB();
		IntMap partLoading = new IntMap();
		PartLoadRecord record;
		
		// Load records: at least one {category self descendents attributes suppliers enumerated}
		// group, each flag true when its integer is nonzero.
		match(18);
		{
		int count = 0;
		_loop308:
		do {
			if ((LA(1)==18)) {
				match(18);
				category_id = LT(1);
				match(29);
				self = LT(1);
				match(29);
				descendents = LT(1);
				match(29);
				attributes = LT(1);
				match(29);
				suppliers = LT(1);
				match(29);
				enumerated_values = LT(1);
				match(29);
				match(19);
				if ( inputState.guessing==0 ) {
					record = new PartLoadRecord();
					
					int cid = parseInt(category_id);
					record.setCategoryId(cid);
					record.setSelf(parseInt(self) != 0);
					record.setChildren(parseInt(descendents) != 0);
					record.setAttributes(parseInt(attributes) != 0);
					record.setSuppliers(parseInt(suppliers) != 0);
					record.setEnumeratedValues(parseInt(enumerated_values) != 0);
					partLoading.put(cid, record);
					
				}
			}
			else {
				if ( count>=1 ) { break _loop308; } else {throw new NoViableAltException(LT(1), getFilename());}
			}
			
			count++;
		} while (true);
		}
		match(19);
		match(18);
		{
		_loop311:
		do {
			// Each category must have a load record from the first group, since record is used
			// directly. A nonzero subcategory count only marks the category with EMPTY_ID here;
			// the child ids are set in the pass below.
			if ((LA(1)==18)) {
				match(18);
				category_id2 = LT(1);
				match(29);
				parent_id = LT(1);
				match(29);
				category_name = LT(1);
				match(6);
				subcategories = LT(1);
				match(29);
				match(19);
				if ( inputState.guessing==0 ) {
					
					int cat2 = parseInt(category_id2);
					Category category = ObjectFactory.getInstance().produceCategory(cat2,
					category_name.getText());
					category.setParentId(parseInt(parent_id));
					int subs = parseInt(subcategories);
					if (subs != 0) {
						category.setSubcategoryIds(EMPTY_ID);
					}
					
					record = (PartLoadRecord) partLoading.get(cat2);
					category.setAttributes(record.isAttributes() ? EMPTY_ATTR : null);
					category.setSupplierIds(record.isSuppliers() ? EMPTY_ID : null);
					
					db.addCategory(category);
					
				}
			}
			else {
				break _loop311;
			}
			
		} while (true);
		}
		match(19);
		if ( inputState.guessing==0 ) {
			
			// Runs once all categories exist: for each load record with the children flag whose
			// category was sent, the subcategory ids are taken from db.getSubcategoryIds.
			// Categories without the flag keep what the category group set.
			IntEnumeration enumKeys = partLoading.keys();
			while (enumKeys.hasMoreElements()) {
				int key = enumKeys.nextElement();
				
				int[] children = db.getSubcategoryIds(key);
				Category category = db.getCategory(key);
				if (category != null) {
					record = (PartLoadRecord) partLoading.get(key);
					if (record.isChildren()) {
						category.setSubcategoryIds(children);
					}
				}
			}
			
			partLoading.clear();
			
		}
		match(18);
		{
		_loop315:
		do {
			// Groups supplier ids by category. Example: {3 40} {3 41} {5 40} gives 3 to [40, 41]
			// and 5 to [40].
			if ((LA(1)==18)) {
				match(18);
				category_id3 = LT(1);
				match(29);
				supplier_id = LT(1);
				match(29);
				match(19);
				if ( inputState.guessing==0 ) {
					
					int cat3 = parseInt(category_id3);
					IntVector vector = (IntVector) partLoading.get(cat3);
					if (vector == null) {
						vector = new IntVector();
						partLoading.put(cat3, vector);
					}
					vector.addElement(parseInt(supplier_id));
					
				}
			}
			else {
				break _loop315;
			}
			
		} while (true);
		}
		match(19);
		if ( inputState.guessing==0 ) {
			
			// Category ids with no matching category in db are skipped; the others get their
			// supplier ids from the collected vector in place of the marker.
			IntEnumeration enumKeys = partLoading.keys();
			while (enumKeys.hasMoreElements()) {
				int key = enumKeys.nextElement();
				
				Category category = db.getCategory(key);
				if (category != null) {
					category.setSupplierIds(((IntVector) partLoading.get(key)).copy());
				}
			}
			
			partLoading.clear();
			
		}
		match(18);
		{
		int count = 0;
		_loop318:
		do {
			// At least one {id, category, type, unit, name, filter} attribute with COMMA
			// separators. A unit that is blank or reads null in any case becomes null, and the
			// filter text goes through Attribute.getFilter.
			if ((LA(1)==18)) {
				match(18);
				attribute_id = LT(1);
				match(29);
				match(22);
				category_id4 = LT(1);
				match(29);
				match(22);
				attribute_type = LT(1);
				match(29);
				match(22);
				attribute_unit = LT(1);
				match(6);
				match(22);
				attribute_name = LT(1);
				match(6);
				match(22);
				attribute_filter = LT(1);
				match(6);
				match(19);
				if ( inputState.guessing==0 ) {
					
					int id = parseInt(attribute_id);
					Attribute attribute = ObjectFactory.getInstance().produceAttribute(id, attribute_name.getText());
					attribute.setCategoryId(parseInt(category_id4));
					attribute.setType(parseInt(attribute_type));
					String unit = attribute_unit.getText().trim();
					if (unit.length() == 0 || "null".equalsIgnoreCase(unit)) {
						unit = null;
					}
					attribute.setUnit(unit);
					attribute.setFilter(Attribute.getFilter(attribute_filter.getText()));
					
					int categoryId = parseInt(category_id4);
					ArrayList list = (ArrayList) partLoading.get(categoryId);
					if (list == null) {
						list = new ArrayList();
						partLoading.put(categoryId, list);
					}
					list.add(attribute);
					
				}
			}
			else {
				if ( count>=1 ) { break _loop318; } else {throw new NoViableAltException(LT(1), getFilename());}
			}
			
			count++;
		} while (true);
		}
		match(19);
		if ( inputState.guessing==0 ) {
			
			// Attributes are set per category as an array in the order they were read; categories
			// with no attributes listed keep EMPTY_ATTR or null from the category group.
			IntEnumeration enumKeys = partLoading.keys();
			while (enumKeys.hasMoreElements()) {
				int key = enumKeys.nextElement();
				
				Category category = db.getCategory(key);
				if (category != null) {
					ArrayList list = (ArrayList) partLoading.get(key);
					category.setAttributes((Attribute[])list.toArray(new Attribute[list.size()]));
				}
			}
			
		}
		return db;
	}
	
	/**
	 * One side of a relation: a STRING becomes a STRING node, and any token that can start nExpr
	 * goes to nExpr; other tokens throw NoViableAltException.
	 */
	public final QueryNode  nsExpr() throws RecognitionException, TokenStreamException {
		QueryNode node;
		
		Token  string = null;
		node = null;
		
		switch ( LA(1)) {
		case 6:
		{
			string = LT(1);
			match(6);
			if ( inputState.guessing==0 ) {
				node = new QueryNode(QueryNode.STRING,
				string.getText());
			}
			break;
		}
		case 4:
		case 14:
		case 15:
		case 20:
		case 25:
		case 26:
		case 29:
		case 30:
		{
			node=nExpr();
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		return node;
	}
	
	/**
	 * Reads { orderMethod ... } { {id STRING} ... } { lineItem ... }. Field values are trimmed and
	 * blanks skipped, and line items continue while an INTEGER supplier id follows.
	 */
	public final OrderInfo  orderInfo() throws RecognitionException, TokenStreamException {
		OrderInfo info;
		
		Token  method = null;
		Token  id = null;
		Token  file_name = null;
		info = ObjectFactory.getInstance().produceOrderInfo();
		
		match(18);
		{
		_loop371:
		do {
			if ((LA(1)==6)) {
				method = LT(1);
				match(6);
				if ( inputState.guessing==0 ) {
					info.addOrderMethod(method.getText());
				}
			}
			else {
				break _loop371;
			}
			
		} while (true);
		}
		match(19);
		match(18);
		{
		_loop375:
		do {
			if ((LA(1)==18)) {
				match(18);
				id = LT(1);
				match(29);
				file_name = LT(1);
				match(6);
				match(19);
				if ( inputState.guessing==0 ) {
					
					String value = file_name.getText().trim();
					if (value.length() > 0) {
						info.set(parseInt(id), value);
					}
					
				}
			}
			else {
				break _loop375;
			}
			
		} while (true);
		}
		match(19);
		match(18);
		{
		_loop377:
		do {
			if ((LA(1)==29)) {
				LineItem item=lineItem();
				if ( inputState.guessing==0 ) {
					info.addLine(item);
				}
			}
			else {
				break _loop377;
			}
			
		} while (true);
		}
		match(19);
		return info;
	}
	
	/**
	 * Reads order id STRING, time INTEGER in seconds (stored in ms), { optional orderInfo }, and {
	 * statusDetail ... }. Empty inner braces leave the contents null, which is still passed to
	 * setContents.
	 */
	public final Order  orderStatus() throws RecognitionException, TokenStreamException {
		Order order;
		
		Token  id = null;
		Token  time = null;
		order = ObjectFactory.getInstance().produceOrder();
		OrderInfo contents = null;
		
		id = LT(1);
		match(6);
		if ( inputState.guessing==0 ) {
			order.setOrderId(id.getText());
		}
		time = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			order.setTime(parseInt(time) * 1000L);
		}
		match(18);
		{
		switch ( LA(1)) {
		case 18:
		{
			contents=orderInfo();
			break;
		}
		case 19:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
		match(19);
		if ( inputState.guessing==0 ) {
			order.setContents(contents);
		}
		match(18);
		{
		_loop161:
		do {
			if ((LA(1)==6)) {
				StatusDetail detail=statusDetail();
				if ( inputState.guessing==0 ) {
					order.addStatus(detail);
				}
			}
			else {
				break _loop161;
			}
			
		} while (true);
		}
		match(19);
		return order;
	}
	
	/**
	 * Integer.parseInt on the token text; text outside the int range, such as 3000000000, throws
	 * NumberFormatException, which is not a RecognitionException and leaves the parser unhandled.
	 */
	private static int parseInt(Token token) {
			return Integer.parseInt(token.getText());
		}
	
	/**
	 * Reads five brace groups: { dbTable } attributes, {key STRING} fields, fileInfo records,
	 * price tables and optdetail STRING databaseTable extras. Every group must be present, even if
	 * empty.
	 */
	public final PartDetail  partDetail() throws RecognitionException, TokenStreamException {
		PartDetail detail;
		
		Token  key = null;
		Token  value = null;
		Token  url = null;
		Token  supplier_id = null;
		Token  contract = null;
		Token  max = null;
		Token  locked = null;
		Token  schedule = null;
		Token  discount = null;
		detail = ObjectFactory.getInstance().producePartDetail();
		
		match(18);
		AnswerTable attributes=dbTable();
		match(19);
		if ( inputState.guessing==0 ) {
			detail.setAttributes(attributes);
		}
		match(18);
		{
		_loop348:
		do {
			if ((LA(1)==18)) {
				match(18);
				key = LT(1);
				match(29);
				value = LT(1);
				match(6);
				match(19);
				if ( inputState.guessing==0 ) {
					
					String text = value.getText().trim();
					if (text.length() > 0) {
						detail.set(parseInt(key), text);
					}
					
				}
			}
			else {
				break _loop348;
			}
			
		} while (true);
		}
		match(19);
		match(18);
		{
		_loop350:
		do {
			if ((LA(1)==18)) {
				FileInfo info=fileInfo();
				if ( inputState.guessing==0 ) {
					detail.addFile(info);
				}
			}
			else {
				break _loop350;
			}
			
		} while (true);
		}
		match(19);
		match(18);
		PriceTable table = null;
		{
		_loop355:
		do {
			// Each price table is {supplier contract {price}...}, with a nonzero contract flag
			// meaning true. A price is {REAL max locked STRING REAL}. Example: { 12.50 100 0 "q1"
			// 0.05 } gives price 12.50, max 100, not locked, schedule q1, discount 0.05.
			if ((LA(1)==18)) {
				match(18);
				if ( inputState.guessing==0 ) {
					table = new PriceTable();
				}
				supplier_id = LT(1);
				match(29);
				if ( inputState.guessing==0 ) {
					table.setSupplierId(parseInt(supplier_id));
				}
				contract = LT(1);
				match(29);
				if ( inputState.guessing==0 ) {
					table.setContract(parseInt(contract) != 0);
				}
				{
				_loop358:
				do {
					if ((LA(1)==18)) {
						match(18);
						value = LT(1);
						match(30);
						max = LT(1);
						match(29);
						locked = LT(1);
						match(29);
						schedule = LT(1);
						match(6);
						discount = LT(1);
						match(30);
						match(19);
						if ( inputState.guessing==0 ) {
							
							Price price = new Price();
							price.setPrice(new BigDecimal(value.getText()));
							int maxQty = parseInt(max);
							// A maximum quantity of 0 means no limit and is stored as
							// Integer.MAX_VALUE; a blank schedule becomes null.
							if (maxQty == 0) {
								maxQty = Integer.MAX_VALUE;
							}
							price.setMaximumQuantity(maxQty);
							price.setLockout(parseInt(locked) != 0);
							String scheduleText = schedule.getText().trim();
							price.setSchedule((scheduleText.length() > 0) ? scheduleText : null);
							price.setDiscount(new BigDecimal(discount.getText()));
							table.addPrice(price);
							
						}
					}
					else {
						break _loop358;
					}
					
				} while (true);
				}
				match(19);
				if ( inputState.guessing==0 ) {
					detail.addPriceSchedule(table);
				}
			}
			else {
				break _loop355;
			}
			
		} while (true);
		}
		match(19);
		match(18);
		{
		_loop361:
		do {
			if ((LA(1)==106)) {
				match(106);
				url = LT(1);
				match(6);
				Table database=databaseTable();
				if ( inputState.guessing==0 ) {
					detail.addDetails(url.getText(), database);
				}
			}
			else {
				break _loop361;
			}
			
		} while (true);
		}
		match(19);
		return detail;
	}
	
	/**
	 * Checks { followed by twelve STRINGs }; nothing is kept.
	 */
	public final void postalAddress() throws RecognitionException, TokenStreamException {
		
		match(18);
		match(6);
		match(6);
		match(6);
		match(6);
		match(6);
		match(6);
		match(6);
		match(6);
		match(6);
		match(6);
		match(6);
		match(6);
		match(19);
	}
	
	/**
	 * Reads { time userInfo [orderInfo] }. The orderInfo is present only when L_BRACE follows the
	 * user's value list. The cart is built from the user after the closing brace, with its
	 * creation time converted from seconds to ms.
	 */
	public final Cart  shoppingCart() throws RecognitionException, TokenStreamException {
		Cart cart;
		
		Token  time = null;
		cart = null;
		OrderInfo order = null;
		
		match(18);
		time = LT(1);
		match(29);
		User user=userInfo();
		{
		switch ( LA(1)) {
		case 18:
		{
			order=orderInfo();
			break;
		}
		case 19:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
		match(19);
		if ( inputState.guessing==0 ) {
			cart = ObjectFactory.getInstance().produceCart(user);
			cart.setCreationTime(parseInt(time) * 1000L);
			cart.setContents(order);
		}
		return cart;
	}
	
	/**
	 * Reads order id STRING, supplier INTEGER, { {key STRING} ... }, comment STRING, time INTEGER
	 * and { {lineId INTEGER} ... }. Status values are trimmed and blanks skipped. The comment is
	 * kept untrimmed unless it is blank.
	 */
	public final StatusDetail  statusDetail() throws RecognitionException, TokenStreamException {
		StatusDetail detail;
		
		Token  order_id = null;
		Token  supplier_id = null;
		Token  status_key = null;
		Token  status_value = null;
		Token  comment = null;
		Token  time = null;
		Token  line_id = null;
		Token  quantity = null;
		detail = ObjectFactory.getInstance().produceStatusDetail();
		
		order_id = LT(1);
		match(6);
		if ( inputState.guessing==0 ) {
			detail.setOrderId(order_id.getText());
		}
		supplier_id = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			detail.setSupplierId(parseInt(supplier_id));
		}
		match(18);
		{
		_loop384:
		do {
			if ((LA(1)==18)) {
				match(18);
				status_key = LT(1);
				match(6);
				status_value = LT(1);
				match(6);
				match(19);
				if ( inputState.guessing==0 ) {
					
					String value = status_value.getText().trim();
					if (value.length() > 0) {
						detail.addValue(status_key.getText(), value);
					}
					
				}
			}
			else {
				break _loop384;
			}
			
		} while (true);
		}
		match(19);
		comment = LT(1);
		match(6);
		if ( inputState.guessing==0 ) {
			
			String val = comment.getText();
			if (val.trim().length() > 0) {
				detail.setComment(val);
			}
			
		}
		time = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			detail.setTime(parseInt(time) * 1000L);
		}
		match(18);
		{
		// setLineId is called once per pair, in order.
		_loop389:
		do {
			if ((LA(1)==18)) {
				match(18);
				line_id = LT(1);
				match(29);
				if ( inputState.guessing==0 ) {
					detail.setLineId(parseInt(line_id));
				}
				quantity = LT(1);
				match(29);
				match(19);
			}
			else {
				break _loop389;
			}
			
		} while (true);
		}
		match(19);
		return detail;
	}
	
	/**
	 * Consumes zero or more {INTEGER STRING} pairs and keeps nothing; used inside custinfo.
	 */
	public final void taggedStringsOpt() throws RecognitionException, TokenStreamException {
		
		Token  index = null;
		Token  value = null;
		
		{
		_loop222:
		do {
			if ((LA(1)==18)) {
				match(18);
				index = LT(1);
				match(29);
				value = LT(1);
				match(6);
				match(19);
			}
			else {
				break _loop222;
			}
			
		} while (true);
		}
	}
	
	/**
	 * Reads session:transaction:portal as three INTEGERs separated by COLON, e.g. 12:7:3. It
	 * returns null while guessing.
	 */
	public final TransactionId  tid() throws RecognitionException, TokenStreamException {
		TransactionId id;
		
		Token  session_id = null;
		Token  transaction_id = null;
		Token  portal_id = null;
		id = null;
		
		session_id = LT(1);
		match(29);
		match(23);
		transaction_id = LT(1);
		match(29);
		match(23);
		portal_id = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			id = new TransactionId(parseInt(session_id),
			parseInt(transaction_id),
			parseInt(portal_id));
		}
		return id;
	}
	
	/**
	 * Appends a unit expression's text to buf: an ID or a parenthesized unit, joined by * / ^ . or
	 * - when another ID or L_PAREN follows. Example: m/s^2 gives "m/s^2". An operator followed by
	 * a number is left to the caller unless it matches the tail below, so in 10 m / 2 the / is not
	 * taken.
	 */
	public final void uExpr(
		StringBuffer buf
	) throws RecognitionException, TokenStreamException {
		
		Token  id = null;
		
		switch ( LA(1)) {
		case 4:
		{
			id = LT(1);
			match(4);
			if ( inputState.guessing==0 ) {
				buf.append(id.getText());
			}
			break;
		}
		case 20:
		{
			match(20);
			if ( inputState.guessing==0 ) {
				buf.append('(');
			}
			uExpr(buf);
			match(21);
			if ( inputState.guessing==0 ) {
				buf.append(')');
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		{
		_loop417:
		do {
			if ((_tokenSet_6.member(LA(1))) && (LA(2)==4 || LA(2)==20)) {
				switch ( LA(1)) {
				case 11:
				{
					match(11);
					if ( inputState.guessing==0 ) {
						buf.append('*');
					}
					break;
				}
				case 10:
				{
					match(10);
					if ( inputState.guessing==0 ) {
						buf.append('/');
					}
					break;
				}
				case 12:
				{
					match(12);
					if ( inputState.guessing==0 ) {
						buf.append('^');
					}
					break;
				}
				case 27:
				{
					match(27);
					if ( inputState.guessing==0 ) {
						buf.append('.');
					}
					break;
				}
				case 26:
				{
					match(26);
					if ( inputState.guessing==0 ) {
						buf.append('-');
					}
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				uExpr(buf);
			}
			else {
				break _loop417;
			}
			
		} while (true);
		}
		{
		// Tail: MULTIPLY, MINUS or PERIOD directly before a REAL, or POWER before any number, is
		// taken into the unit text. Example: 5 m - 3.0 gives the unit "m-3.0", while 5 m - 3
		// leaves "- 3" to nExpr.
		if (((LA(1)==11 || LA(1)==26 || LA(1)==27) && (LA(2)==30))) {
			{
			switch ( LA(1)) {
			case 11:
			{
				match(11);
				if ( inputState.guessing==0 ) {
					buf.append('*');
				}
				break;
			}
			case 26:
			{
				match(26);
				if ( inputState.guessing==0 ) {
					buf.append('-');
				}
				break;
			}
			case 27:
			{
				match(27);
				if ( inputState.guessing==0 ) {
					buf.append('.');
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			id = LT(1);
			match(30);
			if ( inputState.guessing==0 ) {
				buf.append(id.getText());
			}
		}
		else if ((LA(1)==12) && (LA(2)==29 || LA(2)==30)) {
			match(12);
			if ( inputState.guessing==0 ) {
				buf.append('^');
			}
			{
			switch ( LA(1)) {
			case 29:
			{
				id = LT(1);
				match(29);
				if ( inputState.guessing==0 ) {
					buf.append(id.getText());
				}
				break;
			}
			case 30:
			{
				id = LT(1);
				match(30);
				if ( inputState.guessing==0 ) {
					buf.append(id.getText());
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
		}
		else if (!(_tokenSet_7.member(LA(1))) || !(_tokenSet_8.member(LA(2)))) {
			throw new NoViableAltException(LT(1), getFilename());
		}
		
		}
	}
	
	/**
	 * Reads user id STRING, plaintext INTEGER, passphrase STRING, creation and access times in
	 * seconds, and { {index STRING} ... }. A blank user id is passed to the factory as null.
	 * Nonzero means plaintext. Both times are stored in ms, and values are trimmed with blanks
	 * skipped.
	 */
	public final User  userInfo() throws RecognitionException, TokenStreamException {
		User user;
		
		Token  encryption = null;
		Token  passphrase = null;
		Token  user_id = null;
		Token  creation_time = null;
		Token  access_time = null;
		Token  index = null;
		Token  value = null;
		user = null;
		
		user_id = LT(1);
		match(6);
		encryption = LT(1);
		match(29);
		passphrase = LT(1);
		match(6);
		creation_time = LT(1);
		match(29);
		access_time = LT(1);
		match(29);
		if ( inputState.guessing==0 ) {
			
			String userId = user_id.getText();
			if (userId.trim().length() == 0) {
				userId = null;
			}
			user = ObjectFactory.getInstance().produceUser(userId);
			user.setPlaintext(parseInt(encryption) != 0);
			user.setPassphrase(passphrase.getText());
			user.setCreationTime(parseInt(creation_time) * 1000L);
			user.setLastAccessTime(parseInt(access_time) * 1000L);
			
		}
		match(18);
		{
		_loop270:
		do {
			if ((LA(1)==18)) {
				match(18);
				index = LT(1);
				match(29);
				value = LT(1);
				match(6);
				match(19);
				if ( inputState.guessing==0 ) {
					
					String text = value.getText().trim();
					if (text.length() > 0) {
						user.set(parseInt(index), text);
					}
					
				}
			}
			else {
				break _loop270;
			}
			
		} while (true);
		}
		match(19);
		return user;
	}
	
	
	/**
	 * Names indexed by token type, e.g. entry 29 is INTEGER; they must stay in step with the type
	 * numbers used by match() and the lexer.
	 */
	public static final String[] _tokenNames = {
		"<0>",
		"EOF",
		"<2>",
		"NULL_TREE_LOOKAHEAD",
		"ID",
		"BSTREAM",
		"STRING",
		"RELATIONAL_OP",
		"BINARY_BOOLEAN_OP",
		"UNARY_BOOLEAN_OP",
		"DIVIDE",
		"MULTIPLY",
		"POWER",
		"PERCENT",
		"HASH",
		"STRUDEL",
		"L_BRACKET",
		"R_BRACKET",
		"L_BRACE",
		"R_BRACE",
		"L_PAREN",
		"R_PAREN",
		"COMMA",
		"COLON",
		"WHITESPACE",
		"PLUS",
		"MINUS",
		"PERIOD",
		"NUMBER",
		"INTEGER",
		"REAL",
		"LETTER",
		"DIGIT",
		"EXPONENT",
		"\"tid\"",
		"\"rid\"",
		"\"time\"",
		"\"function\"",
		"\"abort\"",
		"\"send\"",
		"\"enumvalues\"",
		"\"parts\"",
		"\"orderid\"",
		"\"answer\"",
		"\"acknowledge\"",
		"\"binary\"",
		"\"custinfo\"",
		"\"dbping\"",
		"\"database\"",
		"\"debug\"",
		"\"deleteshoppingcart\"",
		"\"error\"",
		"\"expecting\"",
		"\"file_info_bag\"",
		"\"keywordsearch\"",
		"\"login\"",
		"\"newuser\"",
		"\"nib_part_info_db\"",
		"\"nibsaveorder\"",
		"\"orderdetail\"",
		"\"ordersent\"",
		"\"orderstatus\"",
		"\"detail\"",
		"\"pendingorder\"",
		"\"purge\"",
		"\"timeout\"",
		"\"select\"",
		"\"from\"",
		"\"where\"",
		"\"receipt\"",
		"\"register\"",
		"\"client\"",
		"\"vendor\"",
		"\"dbproc\"",
		"\"usage_report\"",
		"\"multi_client\"",
		"\"replicationcacheackupdate\"",
		"\"replicationcacheanswer\"",
		"\"replicationcachequery\"",
		"\"replicationcachesendupdate\"",
		"\"replicationcacheupdate\"",
		"\"requestorderdetail\"",
		"\"requestorderstatus\"",
		"\"requestpurge\"",
		"\"retrievecart\"",
		"\"saveshoppingcart\"",
		"\"attr\"",
		"\"values\"",
		"\"productkeywordsearch\"",
		"\"attrs\"",
		"\"vendors\"",
		"\"units\"",
		"\"userinfo\"",
		"\"version\"",
		"\"set\"",
		"\"alert\"",
		"\"shoppingcart\"",
		"\"submitemail\"",
		"\"submitorder\"",
		"\"update\"",
		"\"updateuserinfo\"",
		"\"enumeration\"",
		"\"range\"",
		"\"key\"",
		"\"dbtbl\"",
		"\"dbcol\"",
		"\"optdetail\"",
		"\"between\"",
		"\"tol\""
	};
	
	/**
	 * Lookahead sets tested with member() in commandInst, lrExpr, nExpr and uExpr; each long holds
	 * one bit per token type.
	 */
	private static final long[] _tokenSet_0_data_ = { 2199023255552L, 234881024L, 0L, 0L };
	public static final BitSet _tokenSet_0 = new BitSet(_tokenSet_0_data_);
	private static final long[] _tokenSet_1_data_ = { 100666368L, 0L };
	public static final BitSet _tokenSet_1 = new BitSet(_tokenSet_1_data_);
	private static final long[] _tokenSet_2_data_ = { 1712373776L, 0L };
	public static final BitSet _tokenSet_2 = new BitSet(_tokenSet_2_data_);
	private static final long[] _tokenSet_3_data_ = { 1712373840L, 0L };
	public static final BitSet _tokenSet_3 = new BitSet(_tokenSet_3_data_);
	private static final long[] _tokenSet_4_data_ = { 1712377040L, 26388279066624L, 0L, 0L };
	public static final BitSet _tokenSet_4 = new BitSet(_tokenSet_4_data_);
	private static final long[] _tokenSet_5_data_ = { 1712374352L, 0L };
	public static final BitSet _tokenSet_5 = new BitSet(_tokenSet_5_data_);
	private static final long[] _tokenSet_6_data_ = { 201333760L, 0L };
	public static final BitSet _tokenSet_6 = new BitSet(_tokenSet_6_data_);
	private static final long[] _tokenSet_7_data_ = { 242097536L, 26388279066624L, 0L, 0L };
	public static final BitSet _tokenSet_7 = new BitSet(_tokenSet_7_data_);
	private static final long[] _tokenSet_8_data_ = { 1853808594L, 26388279066624L, 0L, 0L };
	public static final BitSet _tokenSet_8 = new BitSet(_tokenSet_8_data_);
	
	}
