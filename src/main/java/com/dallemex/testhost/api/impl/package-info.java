/**
 * Makes fields, return values and parameters in this package non-null by default unless annotated
 * otherwise.
 */
@FieldsAreNonnullByDefault
@ReturnTypesAreNonnullByDefault
@ParametersAreNonnullByDefault
package com.dallemex.testhost.api.impl;

import com.dallemex.annotations.FieldsAreNonnullByDefault;
import com.dallemex.annotations.ReturnTypesAreNonnullByDefault;

import javax.annotation.ParametersAreNonnullByDefault;
