package com.alsarix.service;
